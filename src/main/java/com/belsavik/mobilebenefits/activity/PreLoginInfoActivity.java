/*
 * Puts the pre-login info fragment into the single-container layout under a fixed title from
 * resources. It keeps the screen only as the current screen.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.fragment.PreLoginInfoFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/**
 * Hosts the pre-login info screen (PreLoginInfoFragment): contact settings, version and advanced
 * options, all read by the fragment itself, so the given screen is only kept.
 */
public class PreLoginInfoActivity extends ScreenActivity {
    @Override // ScreenActivity
    public void bindScreen(Screen screen, boolean restored) {
        setContentView(R.layout.activity_fragment_container);
        setToolbarTitle(getString(R.string.prelogininfo_title));
        restoreScreen(screen);
        // After a recreation the restored fragment is already in the container, so a new one is
        // added only on a fresh bind.
        if (!restored) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new PreLoginInfoFragment()).commitAllowingStateLoss();
        }
    }
}
