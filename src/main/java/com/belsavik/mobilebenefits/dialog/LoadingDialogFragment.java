/*
 * Shows a dialog containing only a layout whose text view displays the message passed to
 * newInstance. Build it through newInstance so the "Message" argument exists when onCreateDialog
 * reads it.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.ifs.R;

public class LoadingDialogFragment extends DialogFragment {
    public static LoadingDialogFragment newInstance(String message) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreateDialog.
        args.putString("Message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialogfragment_loading, null);
        TextView loadingTextView = layout.findViewById(R.id.textview_loading);
        loadingTextView.setText(getArguments().getString("Message"));
        Dialog result = new AlertDialog.Builder(getContext())
                .setView(layout)
                .create();
        // Touches outside the dialog do not close it. The dialog has no buttons, so the host is
        // expected to dismiss it.
        result.setCanceledOnTouchOutside(false);

        return result;
    }
}
