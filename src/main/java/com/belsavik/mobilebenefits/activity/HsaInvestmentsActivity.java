/*
 * Hosts a HsaInvestmentsFragment in the shared fragment-container layout and takes its toolbar
 * title from the intent.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;

import app.common.ui.IntentFactory;

import com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment;
import com.belsavik.mobilebenefits.ifs.R;

/**
 * Shows a HsaInvestmentsFragment under the title the intent carries.
 */
public class HsaInvestmentsActivity extends NonLoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, because the fragment is added into its fragment_container view.
        setContentView(R.layout.activity_fragment_container);
        setToolbarTitle(IntentFactory.getScreenTitle(this));

        // A recreated activity keeps the fragment the fragment manager restored.
        if (savedInstanceState == null) {
            HsaInvestmentsFragment fragment = new HsaInvestmentsFragment();
            // commitAllowingStateLoss lets the add go ahead even after the activity has saved its
            // state.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
        }
    }
}
