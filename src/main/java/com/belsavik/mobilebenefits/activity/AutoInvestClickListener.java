/*
 * Captures everything needed to submit auto-invest settings when it is built: the activity, the
 * screen data, the switch, the text input and its edit field, the two length limits, the hint, a
 * default value and a container. On each click it hands all of these, plus the clicked view, to
 * the activity Companion's submitAutoInvestSettings.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public final class AutoInvestClickListener implements View.OnClickListener {
    public final InvestmentsAutoInvestSettingsActivity activity;
    public final Screen screen;
    public final SwitchCompat switchView;
    public final TextInputLayout textInputLayout;
    public final TextInputEditText editText;
    /**
     * The two limits, the hint and the default value are stored as given; this class checks none
     * of them.
     */
    public final int maxLength;
    public final String hint;
    public final int minLength;
    public final String defaultValue;
    public final LinearLayout container;
    public AutoInvestClickListener(InvestmentsAutoInvestSettingsActivity activity, Screen screen, SwitchCompat switchView, TextInputLayout textInputLayout, TextInputEditText editText, int maxLength, String hint, int minLength, String defaultValue, LinearLayout container) {
        this.activity = activity;
        this.screen = screen;
        this.switchView = switchView;
        this.textInputLayout = textInputLayout;
        this.editText = editText;
        this.maxLength = maxLength;
        this.hint = hint;
        this.minLength = minLength;
        this.defaultValue = defaultValue;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        // Arguments go out in constructor order with the clicked view last. maxLength comes before
        // hint and minLength after it, so swapping the two ints still compiles but changes their
        // meaning.
        InvestmentsAutoInvestSettingsActivity.Companion.submitAutoInvestSettings(this.activity, this.screen, this.switchView, this.textInputLayout, this.editText, this.maxLength, this.hint, this.minLength, this.defaultValue, this.container, view);
    }
}
