/*
 * Puts the new-user portal fragment into the shared single-container layout under a fixed title
 * from resources. It keeps the screen only as the activity's current screen.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.fragment.NewUserFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/**
 * Hosts the new-user portal (NewUserFragment) before login; the fragment loads the startup bundle's
 * portal itself, so the given screen is only kept.
 */
public class NewUserActivity extends ScreenActivity {
    @Override // ScreenActivity
    public void bindScreen(Screen screen, boolean restored) {
        setContentView(R.layout.activity_fragment_container);
        setToolbarTitle(getString(R.string.newuser_title));
        restoreScreen(screen);
        // After a recreation the fragment manager has already put the old fragment back in the
        // container, so adding here would stack a second copy.
        if (!restored) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new NewUserFragment()).commitAllowingStateLoss();
        }
    }
}
