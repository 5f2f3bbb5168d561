package com.belsavik.mobilebenefits.activity;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import t8.LogoutListener;

/**
 * The dialog that tells the user the session has ended.
 */
public class LogoutDialogs {

    /**
     * Shows the message with one OK button; the listener, when given, is told once the user taps it.
     */
    public static void showLogoutDialog(Context context, String message, final LogoutListener listener) {
        DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onLogout();
                }
            }
        };

        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, okClickListener)
                .show();
    }
}
