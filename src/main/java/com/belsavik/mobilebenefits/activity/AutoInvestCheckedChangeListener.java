/*
 * Forwards each checked-state change of a switch to the settings activity's
 * Companion.toggleSuspendedSection, together with the activity, input layout, status text,
 * container and divider captured at construction. The views are bound once and reused on every
 * toggle.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class AutoInvestCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final InvestmentsAutoInvestSettingsActivity activity;
    public final TextInputLayout inputLayout;
    public final TextView statusView;
    public final LinearLayout container;
    public final View divider;
    public AutoInvestCheckedChangeListener(InvestmentsAutoInvestSettingsActivity activity, TextInputLayout inputLayout, TextView statusView, LinearLayout container, View divider) {
        this.activity = activity;
        this.inputLayout = inputLayout;
        this.statusView = statusView;
        this.container = container;
        this.divider = divider;
    }

    @Override
    public final void onCheckedChanged(CompoundButton switchView, boolean enabled) {
        // The switch that fired and its new state go after the stored views, so the companion
        // method gets both the fixed views and the event.
        InvestmentsAutoInvestSettingsActivity.Companion.toggleSuspendedSection(this.activity, this.inputLayout, this.statusView, this.container, this.divider, switchView, enabled);
    }
}
