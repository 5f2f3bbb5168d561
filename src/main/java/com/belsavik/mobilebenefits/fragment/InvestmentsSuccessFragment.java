/*
 * Builds a fixed result view from the screen the host ScreenActivity holds. The heading and
 * subheading go into two themed text views, and the Done button calls the activity's
 * onBackPressed. Nothing is read again after the view is created.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import app.common.ui.ThemeApplier;
import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * The last step of an investments transaction: shows the heading and message of the host's screen
 * and a Done button, which leaves the same way as back does.
 */
@AndroidEntryPoint
public class InvestmentsSuccessFragment extends Hilt_InvestmentsSuccessFragment {

    /**
     * Used only in onCreateView, to theme the heading, message and button.
     */
    @Inject
    ThemeApplier colorManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_investmentssuccess, container, false);

        // The host binds its screen before adding this fragment.
        Screen screen = ((ScreenActivity) requireActivity()).getScreen();

        TextView headingView = view.findViewById(R.id.textview_investmentssuccess_heading);
        colorManager.setPrimaryTextColor(headingView);
        // A null screen leaves both texts empty instead of failing; the message view shows the
        // subheading, not a separate message field.
        headingView.setText(screen != null ? screen.heading : null);

        TextView messageView = view.findViewById(R.id.textview_investmentssuccess_message);
        colorManager.setSecondaryTextColor(messageView);
        messageView.setText(screen != null ? screen.subheading : null);

        MaterialButton doneButton = view.findViewById(R.id.button_investmentssuccess_done);
        colorManager.setRaisedButtonColors(doneButton);
        // Done goes through onBackPressed, so whatever the activity does on back also happens
        // here.
        doneButton.setOnClickListener(v -> requireActivity().onBackPressed());

        return view;
    }
}
