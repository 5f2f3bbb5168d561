/*
 * Shows an error title and the message given to setMessage, with an OK button that only closes the
 * dialog.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.ifs.R;

/** Alerts the user that a Posting attempt did not have the expected result */
public class UnsuccessfulPostDialogFragment extends DialogFragment {

    private String message;

    /**
     * Must be called before the dialog is created, since the message is stored only in a field and
     * read in onCreateDialog.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //"Yes"
        DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {
            // No further action follows the click; the user can only acknowledge the error.
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.all_titleerror)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, yesClickListener)
                .create();

    }
}
