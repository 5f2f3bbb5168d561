/*
 * Shows login help with buttons for recovering a username or a password, each opening a portal
 * page through a view intent. The URLs come from the startup bundle, and a button whose URL is
 * null is hidden. If the bundle itself is null, both buttons stay as the layout defines them, with
 * no colors or click handlers set.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.common.ui.IntentFactory;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ForgotUsernamePasswordBundle;

import java.util.List;

public class LoginAssistanceFragment extends ScreenBaseFragment {
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in the inherited field used by the base class.
        view = inflater.inflate(R.layout.fragment_loginassistance, container, false);

        ForgotUsernamePasswordBundle forgotUsernamePasswordBundle = startupBundleManager.getForgotUsernamePasswordBundle();

        if (forgotUsernamePasswordBundle != null) {
            MaterialButton forgotUsernameButton = view.findViewById(R.id.button_loginassistance_forgotusername);
            // Only null hides the button; any other string is parsed into a Uri when the button is
            // tapped.
            if (forgotUsernamePasswordBundle.forgotUsernamePortalUrl == null) {
                forgotUsernameButton.setVisibility(View.GONE);
            } else {
                colorManager.setRaisedButtonColors(forgotUsernameButton);
                // The lambda reads the URL from the bundle at click time rather than copying it
                // now.
                forgotUsernameButton.setOnClickListener(v -> startActivity(IntentFactory.createViewIntent(Uri.parse(forgotUsernamePasswordBundle.forgotUsernamePortalUrl))));
            }

            // Handled the same way as the username button, independently of it.
            MaterialButton forgotPasswordButton = view.findViewById(R.id.button_loginassistance_forgotpassword);
            if (forgotUsernamePasswordBundle.forgotPasswordPortalUrl == null) {
                forgotPasswordButton.setVisibility(View.GONE);
            } else {
                colorManager.setRaisedButtonColors(forgotPasswordButton);
                forgotPasswordButton.setOnClickListener(v -> startActivity(IntentFactory.createViewIntent(Uri.parse(forgotUsernamePasswordBundle.forgotPasswordPortalUrl))));
            }
        }

        return view;
    }
}
