/*
 * Extends ScreenActivity directly rather than a Hilt base, so it has no injected fields. It puts
 * an empty Screen in the intent when none is present. On each bind it sets the container layout
 * and title, restores the screen, and replaces any earlier DebitCardLostStolenFragment with a new
 * one.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.common.ui.IntentFactory;

import com.belsavik.mobilebenefits.fragment.DebitCardLostStolenFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/**
 * Shows a DebitCardLostStolenFragment for the card whose id the intent carries.
 */
public class DebitCardLostStolenActivity extends ScreenActivity {
    private DebitCardLostStolenFragment debitCardLostStolenFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment builds the lost or stolen report itself, so no server screen is loaded:
        // an empty one is bound.
        if (IntentFactory.getScreen(this) == null) {
            getIntent().putExtra("Screen", new Screen());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindScreen(Screen screen, boolean isRefreshing) {
        this.setContentView(R.layout.activity_fragment_container);
        this.setToolbarTitle(getString(R.string.all_debitcardloststolentitle));

        this.restoreScreen(screen);

        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The old fragment is removed before the new one replaces it, so rebinding never
                // leaves two fragments stacked.
                if (debitCardLostStolenFragment != null) {
                    fragmentTransaction.remove(debitCardLostStolenFragment);
                }

                debitCardLostStolenFragment = new DebitCardLostStolenFragment();

                fragmentTransaction.replace(R.id.fragment_container, debitCardLostStolenFragment);
                // The commit is allowed after the state has been saved, so a late bind does not
                // throw, though the change may be lost on restore.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                // On failure the field is cleared, so a later bind does not try to remove a
                // fragment that was never attached.
                debitCardLostStolenFragment = null;
            }
        }
    }
}
