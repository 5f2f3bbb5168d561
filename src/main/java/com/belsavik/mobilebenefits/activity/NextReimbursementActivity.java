/*
 * Builds a fresh NextReimbursementFragment on every bind, swaps it into the single container and
 * then hands it the screen. The one field tracks the fragment currently shown so the next bind can
 * take it out, and it is cleared when a swap fails.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.NextReimbursementFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/**
 * Shows a NextReimbursementFragment inside a screen activity and passes the screen to it.
 */
public class NextReimbursementActivity extends ScreenActivity {
    private NextReimbursementFragment nextReimbursementFragment;

    @Override
    public void bindScreen(Screen screen, boolean isRefreshing) {
        this.setContentView(R.layout.activity_fragment_container);
        this.setToolbarTitle(screen.title);

        this.restoreScreen(screen);

        // If the layout has no container, no fragment is made and the screen is not passed on.
        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The previous fragment is removed in the same transaction, so only the new one is
                // left once it commits.
                if (nextReimbursementFragment != null) {
                    fragmentTransaction.remove(nextReimbursementFragment);
                }

                nextReimbursementFragment = new NextReimbursementFragment();

                fragmentTransaction.replace(R.id.fragment_container, nextReimbursementFragment);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                // Clearing the reference after a failed transaction keeps the screen from being
                // bound to a fragment that was never added.
                nextReimbursementFragment = null;
            }
        }

        // The bind comes right after the commit is only scheduled, so the fragment gets the screen
        // before it is attached.
        if (nextReimbursementFragment != null) {
            nextReimbursementFragment.bindScreen(screen);
        }
    }
}
