/*
 * Hosts a HsaTransactionAccountsFragment with its title taken from the intent, and on first
 * creation hands the fragment the screen's address as an argument.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;

import app.common.ui.IntentFactory;

import com.belsavik.mobilebenefits.fragment.HsaTransactionAccountsFragment;
import com.belsavik.mobilebenefits.ifs.R;

/**
 * Shows a HsaTransactionAccountsFragment under the title the intent carries.
 */
public class HsaTransactionAccountsActivity extends NonLoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setToolbarTitle(IntentFactory.getScreenTitle(this));

        // A recreated activity keeps the fragment the fragment manager restored.
        if (savedInstanceState == null) {
            HsaTransactionAccountsFragment fragment = new HsaTransactionAccountsFragment();
            // The fragment loads the accounts from the address this screen was opened with.
            if (IntentFactory.getIntentData(this) != null) {
                Bundle arguments = new Bundle();
                // The Uri is stored through toString, so the fragment receives the full address
                // text under HSA_TRANSACTION_ACCOUNTS_URI_KEY.
                arguments.putString(HsaTransactionAccountsFragment.HSA_TRANSACTION_ACCOUNTS_URI_KEY, IntentFactory.getIntentData(this).toString());
                fragment.setArguments(arguments);
            }
            // The arguments are set before the add, because a fragment's arguments must be in
            // place before it is attached.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
        }
    }
}
