/*
 * Asks the user to confirm, then makes the host ScreenActivity post an empty body to a URI with a
 * callback. setRequest must run before display, since onCreateDialog reads its fields. The confirm
 * label depends on confirmationKey.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;

/**
 * Asks for confirmation before posting an empty body to the given URI.
 */
public class PostToUriWithConfirmDialogFragment extends DialogFragment {

    private Uri uri;
    private String title;
    private String message;
    private FormLoadingMode callback;
    private String confirmationKey;

    /**
     * callback and confirmationKey are kept only for the confirm action and the button label.
     */
    public void setRequest(Uri uri, String title, String message, FormLoadingMode callback, String confirmationKey) {
        this.uri = uri;
        this.title = title;
        this.message = message;
        this.callback = callback;
        this.confirmationKey = confirmationKey;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no URI the fragment dismisses itself. It still returns a plain Dialog because
        // onCreateDialog must return one.
        if (uri == null) {
            this.dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }

        // Captured once for the confirm listener, and the cast requires the host to be a
        // ScreenActivity.
        final ScreenActivity screenActivity = (ScreenActivity) getActivity();

        //"Yes"
        DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The request body is a zero-length array; only the URI and callback carry
                // information.
                byte[] empty = new byte[0];
                screenActivity.postFormData(empty, uri, callback);
            }
        };

        //"No"
        DialogInterface.OnClickListener noClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        int ok;
        // Only this exact key switches the positive label to the app's confirm text; any other
        // key, including null, uses OK.
        if ("NotificationPreferencesPostToUriWithConfirmation".equals(confirmationKey)) {
            ok = R.string.all_confirm;
        } else {
            ok = android.R.string.ok;
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, yesClickListener)
                .setNegativeButton(android.R.string.cancel, noClickListener)
                .create();
    }
}
