/*
 * Reports an ended session with a long toast and then notifies an optional listener, always in
 * that order. It is a static call that keeps no state between calls.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Context;
import android.widget.Toast;

import t8.LogoutListener;

/**
 * Tells the user the session has ended. Its caller, the internal alarm's receiver, has no activity
 * to show a dialog over, so the message shows as a toast, which any context can show.
 */
public class LogoutDialogs {

    /**
     * Shows the message; the listener, when given, is told at once.
     */
    public static void showLogoutDialog(Context context, String message, final LogoutListener listener) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        // A null listener is allowed; then only the toast appears.
        if (listener != null) {
            listener.onLogout();
        }
    }
}
