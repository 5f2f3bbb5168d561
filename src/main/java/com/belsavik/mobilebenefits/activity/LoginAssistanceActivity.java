/*
 * Shows the login assistance fragment in the container layout, building a new fragment on every
 * bind.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.fragment.LoginAssistanceFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import androidx.fragment.app.FragmentTransaction;

public class LoginAssistanceActivity extends ScreenActivity {
    private LoginAssistanceFragment loginAssistanceFragment = null;

    @Override // ScreenActivity
    public void bindScreen(Screen screen, boolean restored) {
        // Runs on every bind, unlike the conditional inflate used elsewhere, so the content view
        // is replaced each time.
        setContentView(R.layout.activity_fragment_container);

        setToolbarTitle(getString(R.string.loginassistance_title));

        // Restore previous screen
        restoreScreen(screen);

        // Without the container there is nowhere to host the fragment, so binding ends after the
        // title and restore steps.
        if (findViewById(R.id.fragment_container) == null)
            return;

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (loginAssistanceFragment != null)
                transaction.remove(loginAssistanceFragment);

            loginAssistanceFragment = new LoginAssistanceFragment();
            // The restored flag is never consulted. A new fragment is created each time, and
            // replace clears whatever the container held, including a fragment re-created by the
            // fragment manager.
            transaction.replace(R.id.fragment_container, loginAssistanceFragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            loginAssistanceFragment = null;
        }
    }
}
