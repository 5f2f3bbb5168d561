/*
 * Rebuilds the screen on every bind. It sets the fragment container layout and the title, replaces
 * any earlier WebViewFragment with a new one and passes the screen to it. The fragment field is
 * the only state kept between binds.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import dagger.hilt.android.AndroidEntryPoint;

import com.belsavik.mobilebenefits.fragment.WebViewFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/**
 * Shows a WebViewFragment inside a screen activity and passes the screen to it.
 */
@AndroidEntryPoint
public class WebViewActivity extends Hilt_WebViewActivity {
    private WebViewFragment webViewFragment;

    @Override
    public void bindScreen(Screen screen, boolean isRefreshing) {
        this.setContentView(R.layout.activity_fragment_container);
        this.setToolbarTitle(screen.title);

        this.restoreScreen(screen);

        // When the layout has no container, no new fragment is made, and the earlier fragment, if
        // there is one, still receives the screen below.
        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (webViewFragment != null) {
                    fragmentTransaction.remove(webViewFragment);
                }

                webViewFragment = new WebViewFragment();

                fragmentTransaction.replace(R.id.fragment_container, webViewFragment);
                // A commit that allows state loss lets a bind run after onSaveInstanceState
                // without throwing.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                // Clearing the field after a failure skips bindScreen below, so a fragment whose
                // transaction failed is never bound.
                webViewFragment = null;
            }
        }

        if (webViewFragment != null) {
            webViewFragment.bindScreen(screen);
        }
    }
}
