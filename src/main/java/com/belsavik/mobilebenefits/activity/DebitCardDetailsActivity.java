/*
 * Makes sure the intent carries a Screen before the base onCreate runs. Each time a screen is
 * bound, it sets the container layout and title, restores the screen, and swaps in a fresh
 * DebitCardDetailsFragment. The injected AddToSamsungWalletUseCase is used only when the fragment
 * calls handleAction.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.common.ui.IntentFactory;

import com.belsavik.mobilebenefits.fragment.DebitCardDetailsFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import domain.provisioning.AddToSamsungWalletUseCase;

/**
 * Shows a DebitCardDetailsFragment for the card whose id the intent carries, and adds the card to
 * Samsung Wallet when the fragment asks.
 */
@AndroidEntryPoint
public class DebitCardDetailsActivity extends Hilt_DebitCardDetailsActivity {
    @Inject
    AddToSamsungWalletUseCase addToSamsungWalletUseCase;

    private DebitCardDetailsFragment debitCardDetailsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment builds the card details itself, so no server screen is loaded:
        // an empty one is bound.
        if (IntentFactory.getScreen(this) == null) {
            getIntent().putExtra("Screen", new Screen());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindScreen(Screen screen, boolean isRefreshing) {
        this.setContentView(R.layout.activity_fragment_container);
        this.setToolbarTitle(getString(R.string.all_debitcardstitle));

        this.restoreScreen(screen);

        // If the layout has no container, no fragment is added and the field keeps its old value.
        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Removing the previous instance before replace ensures that repeated binds, for
                // example on refresh, leave one fragment in the container.
                if (debitCardDetailsFragment != null) {
                    fragmentTransaction.remove(debitCardDetailsFragment);
                }

                debitCardDetailsFragment = new DebitCardDetailsFragment();

                fragmentTransaction.replace(R.id.fragment_container, debitCardDetailsFragment);
                // Allows the commit after the state has been saved, so a late bind does not throw;
                // the change may then be lost if the activity is restored.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                // Clearing the reference keeps the next bind from removing a fragment that was
                // never added.
                debitCardDetailsFragment = null;
            }
        }
    }

    /**
     * Starts adding the card to Samsung Wallet; the listener hears the progress.
     */
    public void handleAction(AddToSamsungWalletUseCase.ProvisioningListener listener) {
        // Passes this activity itself, together with the caller's listener, to the use case.
        addToSamsungWalletUseCase.invoke(this, listener);
    }
}
