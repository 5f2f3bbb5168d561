/*
 * Gives screens a base that hosts one fragment. The subclass supplies the fragment through
 * createFragment and calls initLayout after setting its layout, and this class passes the results
 * of screens started from the activity down to that fragment.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * A base for screens that show one fragment which loads its own data (a DTO) instead of a server
 * screen. Subclasses set activity_fragment_container as their layout, then call initLayout.
 */
public abstract class DtoNonLoginActivity extends NonLoginActivity {

    /**
     * Called only by initLayout, and only on a fresh start, so it should return a new fragment on
     * each call.
     */
    protected abstract Fragment createFragment();

    /**
     * The fragment is added only on a fresh start; after recreation the fragment manager has
     * restored it into the container already.
     */
    protected void initLayout(Bundle savedInstanceState) {
        // Without the container view, as when a subclass has set some other layout, nothing is
        // added.
        if (savedInstanceState == null && findViewById(R.id.fragment_container) != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, createFragment()).commitAllowingStateLoss();
        }
    }

    /**
     * The screens the fragment's posts open go through this activity (a step-up, RsaChallengeOptionsActivity, ends
     * with the monitored post's own result): their results go on to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is null when no fragment was ever added, and then the result goes no further.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
