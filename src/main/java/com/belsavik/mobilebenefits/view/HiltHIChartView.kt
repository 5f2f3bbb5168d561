package com.belsavik.mobilebenefits.view

import android.content.Context
import android.util.AttributeSet
import com.highsoft.highcharts.core.HIChartView
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

/**
 * HIChartView that unwraps the Hilt FragmentContextWrapper and hands its base context
 * to HIChartView instead.
 */
open class HiltHIChartView : HIChartView {
    companion object {
        private fun unwrap(context: Context): Context {
            // Only one wrapping layer is removed: if the base context is itself a
            // FragmentContextWrapper, it is passed on unchanged.
            return if (context is FragmentContextWrapper) {
                context.baseContext
            } else {
                context
            }
        }
    }

    /**
     * Unwrapping must happen in the super call, since HIChartView receives its context at
     * construction.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(unwrap(context), attrs) {}
}
