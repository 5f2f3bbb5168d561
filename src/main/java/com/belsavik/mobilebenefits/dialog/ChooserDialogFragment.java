/*
 * Builds a single-choice AlertDialog from the value set given to configure. onCreateDialog reads
 * valueSet directly, so configure must run before the dialog is created. The tap writes the
 * selection back into the shared ChooserInputValue objects, so the adapter showing them and the
 * listener see the same state.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValue;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValueSet;

import java.util.List;

/**
 * Offers the values of a chooser value set. The value tapped becomes the only selected one, the
 * listener gets it and the list is refreshed.
 */
public class ChooserDialogFragment extends DialogFragment {
    private String title;
    private ChooserInputValueSet valueSet;
    private BaseAdapter adapter;
    private OnValueSelectedListener onValueSelectedListener;

    public void configure(String title, ChooserInputValueSet valueSet, BaseAdapter adapter, OnValueSelectedListener onValueSelectedListener) {
        this.title = title;
        this.valueSet = valueSet;
        this.adapter = adapter;
        this.onValueSelectedListener = onValueSelectedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<ChooserInputValue> values = valueSet.values;
        String[] names = new String[values.size()];
        // -1 leaves every row unchecked when no value has selected set to true.
        int checkedItem = -1;
        for (int i = 0; i < values.size(); i++) {
            names[i] = values.get(i).name;
            // A null selected counts as not selected. If several values are true, the last one
            // wins: flags true, null, true check row 2.
            if (values.get(i).selected != null && values.get(i).selected) {
                checkedItem = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setSingleChoiceItems(names, checkedItem, (dialog, which) -> {
                    for (int i = 0; i < values.size(); i++) {
                        // Marks only the tapped index, which clears any earlier choice: which=1
                        // over three values gives false, true, false.
                        values.get(i).selected = i == which;
                    }
                    dialog.dismiss();
                    // The listener and the adapter are both optional; each is skipped when null.
                    if (onValueSelectedListener != null) {
                        onValueSelectedListener.onValueSelected(values.get(which));
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                })
                .create();
    }

    public interface OnValueSelectedListener {
        void onValueSelected(ChooserInputValue value);
    }
}
