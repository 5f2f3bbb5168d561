/*
 * Hosts a WebView whose page is chosen only after the post-login startup bundle reports ready,
 * with JavaScript, DOM storage and cookies, including third-party cookies for this WebView, turned
 * on first. The two static helpers are used apart from any fragment instance: one reloads the
 * bundle and sends the logout request from a new WebView that shares the process cookie store, and
 * the other writes that store.
 */
package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.ifs.R;

import postlogin.startup.StartupBundle3;
import postlogin.startup.StartupBundleListener;

/**
 * Shows the external HSA investments portal, at the address of the startup bundle, in a WebView.
 * The portal's session lives in the WebView cookies, so logging out of the app also logs out of
 * the portal (InvestmentLogout) and writes the cookie store (flushCookies).
 */
public class HsaInvestmentsFragment extends Fragment {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hsainvestments, container, false);
        final WebView webView = view.findViewById(R.id.webview_hsainvestments);
        // Settings are applied before any page loads, since the address is only loaded later
        // inside the bundle callback.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links inside the portal stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        // setAcceptCookie applies to the whole process, while the third-party setting applies only
        // to this WebView.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // The bundle arrives through a callback; when it has no investment address nothing is
        // loaded and the WebView stays empty.
        StartupBundle3.load(requireContext(), new StartupBundleListener() {
            @Override
            public void onPostLoginStartupBundleReady(StartupBundle3 startupBundle) {
                Uri hsaInvestmentUri = startupBundle.getStartupData().getHsaInvestmentUri();
                if (hsaInvestmentUri != null) {
                    webView.loadUrl(hsaInvestmentUri.toString());
                }
            }
        });
        return view;
    }

    /**
     * Ends the portal session by loading its logout address with the WebView cookies.
     */
    public static void InvestmentLogout(Context context) {
        // The application context is used so the callback and the new WebView do not keep the
        // calling activity alive.
        final Context appContext = context.getApplicationContext();
        StartupBundle3.load(appContext, new StartupBundleListener() {
            @Override
            public void onPostLoginStartupBundleReady(StartupBundle3 startupBundle) {
                Uri hsaInvestmentLogoutUri = startupBundle.getStartupData().getHsaInvestmentLogoutUri();
                if (hsaInvestmentLogoutUri != null) {
                    // This WebView is never added to a layout; it only loads the address so the
                    // request goes out with the stored cookies.
                    new WebView(appContext).loadUrl(hsaInvestmentLogoutUri.toString());
                }
            }
        });
    }

    /**
     * Writes the WebView cookies to storage.
     */
    public static void flushCookies() {
        CookieManager.getInstance().flush();
    }
}
