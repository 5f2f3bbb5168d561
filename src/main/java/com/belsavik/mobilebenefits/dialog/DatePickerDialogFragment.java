/*
 * Holds only the callback contract. onDateSet takes no arguments, so implementers must read the
 * chosen date from the input themselves.
 */
package com.belsavik.mobilebenefits.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Date picking for list item date inputs; the screen that shows the list implements
 * OnDateSetListener to redraw it once a date is stored in the input.
 */
public class DatePickerDialogFragment extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet();
    }
}
