/*
 * Shows the profile fragment in a layout that also holds the bottom navigation. The base class
 * still runs its normal start, but it is given an empty screen so nothing is fetched. Every bind
 * makes a new ProfileFragment and takes out the one before. The screen itself is never passed to
 * the fragment.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.common.ui.IntentFactory;

import com.belsavik.mobilebenefits.fragment.ProfileFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/**
 * Shows the ProfileFragment above the bottom navigation bar. Opened from the bottom navigation's
 * app://profileactivity link; the profile is built from the startup bundle, not from the screen.
 */
public class ProfileActivity extends ScreenActivity {
    private ProfileFragment profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment builds the profile itself, so no server screen is loaded:
        // an empty one is bound.
        if (IntentFactory.getScreen(this) == null) {
            getIntent().putExtra("Screen", new Screen());
        }
        // The empty screen has to be in the intent before this call, because the base onCreate
        // reads it to choose between binding and loading.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindScreen(Screen screen, boolean isRefreshing) {
        this.setContentView(R.layout.activity_profile);
        this.setToolbarTitle(getString(R.string.bottomnavigation_profile));

        this.restoreScreen(screen);

        // If the layout has no container, no fragment is created.
        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The earlier fragment is removed in the same transaction, so each bind leaves
                // exactly one.
                if (profileFragment != null) {
                    fragmentTransaction.remove(profileFragment);
                }

                profileFragment = new ProfileFragment();

                fragmentTransaction.replace(R.id.fragment_container, profileFragment);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                // A failed transaction drops the reference so the next bind does not try to remove
                // a fragment that was never added.
                profileFragment = null;
            }
        }
    }
}
