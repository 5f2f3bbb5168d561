/*
 * Shows Choice objects as a plain item list with no radio marks, and routes a tap by index to the
 * tapped Choice's own listener. setChoices must run before the dialog is built. choices starts
 * empty, so an unconfigured dialog shows no items.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * A titled list of choices; tapping a choice runs its listener and closes the dialog.
 */
public class SingleChoiceListDialogFragment extends DialogFragment {
    private String title;
    private ArrayList<Choice> choices = new ArrayList<>();

    public void setChoices(String title, ArrayList<Choice> choices, boolean cancelable) {
        this.title = title;
        this.choices = choices;
        // Passing false stops the back button and outside taps from closing the dialog, so the
        // user must pick a choice.
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = new String[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            labels[i] = choices.get(i).label;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setItems(labels, (dialog, which) -> choices.get(which).onClickListener.onClick(dialog, which))
                .create();
    }

    public static class Choice {
        public final String label;
        public final DialogInterface.OnClickListener onClickListener;

        public Choice(String label, DialogInterface.OnClickListener onClickListener) {
            this.label = label;
            this.onClickListener = onClickListener;
        }
    }
}
