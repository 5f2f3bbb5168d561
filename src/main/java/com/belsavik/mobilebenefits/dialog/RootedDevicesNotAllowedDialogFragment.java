/*
 * Shows an error dialog with no buttons that cannot be cancelled, so the user cannot leave it.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.ifs.R;

public class RootedDevicesNotAllowedDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment's own cancelable flag is set as well, because a DialogFragment applies that
        // flag to its dialog.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.all_titleerror)
                .setMessage(R.string.rooteddevicesnotallowed_dialogmessage)
                .setCancelable(false)
                .create();
    }
}
