/*
 * Shows a screen's HTML body in a WebView instead of a list, so getListView and getNewBaseAdapter
 * return null. It also receives service responses and rebinds whenever one carries data. The back
 * button works only under HomeActivity and is hidden elsewhere.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.ResponseCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.List;

public class WebViewFragment extends ScreenBaseFragment implements ResponseCallback<Screen> {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.fragment_webview, container, false);
        bindScreen();
        MaterialButton backButton = view.findViewById(R.id.button_webview_back);
        colorManager.setRaisedButtonColors(backButton);
        if (getActivity() instanceof HomeActivity) {
            backButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().onBackPressed();
                        }
                    }
            );
        } else {
            backButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }

    @Override
    public void onCallback(ServiceResponse<Screen> serviceResponse) {
        // Responses with null data are ignored, leaving the current screen shown.
        if (serviceResponse.data != null) bindScreen(serviceResponse.data);
    }

    @Override
    public void bindScreen(Screen screen) {
        // Unlike the list fragments, this stores the screen before any null check, so binding null
        // clears the stored screen.
        this.screen = screen;
        if (view == null) return;
        if (screen == null) return;
        // The HTML comes from the first item of the first list, so the screen must have at least
        // one list holding one item.
        String bodyText = screen.getClonedLists().get(0).listItems.get(0).htmlContent;
        WebView webView = view.findViewById(R.id.webview_webview);
        // Using the asset folder as the base lets relative links and images in the HTML load from
        // the app's bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset", bodyText, "text/html", "utf-8", null);
        setHeading();
        // Agreement screens also get zoom controls and start at 120 percent scale.
        if ("ReadOnlyAgreement".equals(screen.content)) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setInitialScale(120);
        }
        super.bindScreen(screen);
    }
}
