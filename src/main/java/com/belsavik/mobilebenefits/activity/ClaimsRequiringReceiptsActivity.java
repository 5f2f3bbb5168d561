/*
 * Each time a screen is bound, it resets the container layout, sets the toolbar title from the
 * screen, restores the screen, replaces the container with a new ClaimsRequiringReceiptsFragment,
 * and hands that fragment the screen.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.ClaimsRequiringReceiptsFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class ClaimsRequiringReceiptsActivity extends ScreenActivity {
    private ClaimsRequiringReceiptsFragment claimsFragment;

    @Override
    public void bindScreen(Screen screen, boolean isRefreshing) {
        // setContentView runs on every bind, so a refresh rebuilds the view hierarchy from
        // scratch.
        this.setContentView(R.layout.activity_fragment_container);
        this.setToolbarTitle(screen.title);

        this.restoreScreen(screen);

        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The fragment from the previous bind is removed, so only the new one stays
                // attached.
                if (claimsFragment != null) {
                    fragmentTransaction.remove(claimsFragment);
                }

                claimsFragment = new ClaimsRequiringReceiptsFragment();

                fragmentTransaction.replace(R.id.fragment_container, claimsFragment);
                // The commit is scheduled rather than run at once, so the fragment receives
                // bindScreen before it is attached.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                // Reset to null on failure, so the bind below is skipped.
                claimsFragment = null;
            }
        }

        if (claimsFragment != null) {
            claimsFragment.bindScreen(screen);
        }
    }
}
