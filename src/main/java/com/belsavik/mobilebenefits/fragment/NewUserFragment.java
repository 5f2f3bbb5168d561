/*
 * Shows a web page for new users in a WebView, with a back button below it. onCreateView inflates
 * the layout and calls bindScreen. bindScreen turns on JavaScript, exposes a bridge named
 * AndroidJavascriptInterface that lets page script finish the hosting activity, and installs an
 * error handler before it loads the portal URL from the startup bundle. A missing bundle, a
 * missing or invalid URL, or a load error each replace the page with a generic error message.
 */
package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.NewUserBundle;

import java.util.List;

import app.agreement.util.HtmlSanitizer;

public class NewUserFragment extends ScreenBaseFragment {
    /**
     * The class is non-static so its method can reach the enclosing fragment's getActivity. Page
     * script calls it through the name given in bindScreen.
     */
    class WebAppInterface {
        @android.webkit.JavascriptInterface
        public void closeUsingAndroidJavascriptInterface() {
            // A call that arrives after the fragment has detached finds no activity and does
            // nothing.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * getString needs an attached context. Without one, the WebView keeps whatever it is showing.
     */
    private void LoadErrorPage(WebView newuserWeb) {
        if (getContext() == null)
            return;
        String errorMessage = getString(R.string.all_genericerrormessage);
        newuserWeb.loadData(HtmlSanitizer.wrapInHtml(errorMessage), "text/html", null);
    }

    private void loadNewUserBundle(WebView newuserWeb)
    {
        if (newuserWeb == null)
            return;
        NewUserBundle newuserbundle = startupBundleManager.getNewUserBundle();
        // A null bundle gives a null URL, which isValidUrl rejects. Missing data and malformed
        // URLs therefore both end on the error page.
        String url = (newuserbundle == null) ? null
            : newuserbundle.newUserPortalUrl;
        if (URLUtil.isValidUrl(url)) {
            newuserWeb.loadUrl(url);
        }
        else {
            LoadErrorPage(newuserWeb);
        }
    }

    /**
     * Needs the inflated view and an attached context, and returns before touching the WebView if
     * either is missing.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void bindScreen() {
        if (getContext() == null)
            return;
        if (view == null) {
            return;
        }
        WebView newuserWeb = view.findViewById(R.id.webview_newuser);
        WebSettings newuserSettings = newuserWeb.getSettings();
        newuserSettings.setJavaScriptEnabled(true);
        newuserWeb.addJavascriptInterface(new WebAppInterface(), "AndroidJavascriptInterface");

        // This onReceivedError overload can fire for any failed resource, not just the main page.
        // Each call replaces the whole page with the error message.
        newuserWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LoadErrorPage(newuserWeb);
            }
        });

        // The URL loads only after the client is installed, so even an early failure reaches the
        // error handler.
        loadNewUserBundle(newuserWeb);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_newuser, parent, false);
        // view must be assigned before this call, or bindScreen returns at its null check and the
        // WebView is never set up.
        bindScreen();
        MaterialButton exitButton = view.findViewById(R.id.button_newuser_back);
        colorManager.setRaisedButtonColors(exitButton);
        if (getActivity() instanceof HomeActivity) {
            exitButton.setOnClickListener(buttonView -> getActivity().onBackPressed());
        }
        else {
            exitButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * No list backs this screen, so it supplies no adapter and no ListView.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }

    @Override
    public ListView getListView() {
        return null;
    }
}
