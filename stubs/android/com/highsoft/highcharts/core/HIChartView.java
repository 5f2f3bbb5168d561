// Stand-in for the Highcharts Android chart view (com.highsoft.highcharts, not served by a registry): a plain view.
package com.highsoft.highcharts.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HIChartView extends FrameLayout {
    public HIChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
