/*
 * Shows an error message with an OK button; the actual work happens when the dialog is dismissed.
 * setInfo must be called before showing, and the values live only in fields. The lockout flag
 * comes from InfoDialogFragment.isLockoutStatus.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ifs.R;

import app.common.ui.AppPreferences;

/**
 * Displays a message, then hands control back to LoginActivity when dismissed.
 */
public class LoginInfoDialogFragment extends DialogFragment {

    private String message;
    private boolean deleteTicket;

    /**
     * For example, status "DeviceIsBlocked" sets deleteTicket, while null or an unlisted status
     * clears it.
     */
    public void setInfo(String message, String status) {
        this.message = message;
        this.deleteTicket = InfoDialogFragment.isLockoutStatus(status);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK handler does nothing itself, because closing the dialog reaches onDismiss.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.all_titleerror))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> {}) // no op
                .create();
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The host is assumed to be a LoginActivity. A null activity means the fragment is
        // detached, so nothing is done.
        LoginActivity activity = (LoginActivity) getActivity();
        if (activity == null) {
            return;
        }

        // A lockout clears the stored ticket and returns to the initial mode; any other status
        // restarts the login flow.
        if (deleteTicket) {
            AppPreferences prefs = AppPreferences.getInstance(activity);
            prefs.clearTicketKey();
            activity.showInitialMode();
        } else {
            activity.startLoginFlow();
        }
    }
}
