package com.belsavik.mobilebenefits.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ifs.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.common.ui.ThemeApplier

/**
 * A Dialog which asks the user to make a choice (yes/no, etc) by clicking one of three vertically-arranged buttons.  Uses the app-standard [ThemeApplier] for coloring of the three buttons.
 */
@AndroidEntryPoint
class VerticalButtonsDialogFragment : Hilt_VerticalButtonsDialogFragment() {

    /**
     * Empty companion, present so that extension functions can be attached to the class.
     */
    companion object

    /**
     * Supplied by Hilt during onAttach, before onCreateDialog uses it.
     */
    @Inject
    lateinit var colorManager: ThemeApplier

    /**
     * These lateinit fields are assigned only when arguments is non-null. Without arguments, the
     * first read in onCreateDialog throws UninitializedPropertyAccessException.
     */
    private lateinit var title: String
    private lateinit var message: String
    private lateinit var positiveButtonText: String
    private lateinit var neutralButtonText: String
    private lateinit var negativeButtonText: String
    /**
     * The listener is notified before dismiss.
     */
    private fun onPositiveButtonClick(view: View) {
        listener.onPositiveClick(this)
        dismiss()
    }

    private fun onNeutralButtonClick(view: View) {
        listener.onNeutralClick(this)
        dismiss()
    }

    /**
     * The negative choice only dismisses the dialog and sends no callback to the listener.
     */
    private fun onNegativeButtonClick(view: View) {
        dismiss()
    }

    /**
     * The host reacts only to the positive and neutral choices; a negative choice is silent.
     */
    interface DialogListener {
        fun onPositiveClick(fragment: DialogFragment)
        fun onNeutralClick(fragment: DialogFragment)
    }

    // Use this instance of the interface to deliver action events
    lateinit var listener: DialogListener

    // Override the Fragment.onAttach() method to instantiate the DialogListener
    override fun onAttach(context: Context) {
        // The cast requires the hosting context, normally the activity, to implement
        // DialogListener. Otherwise attaching the dialog fails with a ClassCastException.
        super.onAttach(context)
        // Verify that the host context implements the callback interface
        try {
            // Instantiate the DialogListener so we can send events to the host
            listener = context as DialogListener
        } catch (e: ClassCastException) {
            // The host doesn't implement the interface, throw exception
            throw ClassCastException(context.toString() +
                    " must implement DialogListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let { arguments ->
            title = arguments.getString("TITLE", "")
            message = arguments.getString("MESSAGE", "")
            positiveButtonText = arguments.getString("POSITIVE_BUTTON_TEXT", "")
            neutralButtonText = arguments.getString("NEUTRAL_BUTTON_TEXT", "")
            // Unlike the other buttons, the negative button falls back to the platform "Cancel"
            // text, so it is always visible.
            negativeButtonText = arguments.getString("NEGATIVE_BUTTON_TEXT", getString(android.R.string.cancel))
        }
        // Inflate the dialog layout for this Dialog
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialogfragment_verticalbuttonsdialog, null)
        // Set up the positive button
        val positiveButton: MaterialButton = view.findViewById(R.id.button_verticalbuttonsdialog_positive)
        // An empty string is the signal to hide a button, and the default for a missing key is
        // also empty.
        if (positiveButtonText.isEmpty()) {
            // If caller didn't supply text to display for this button, hide it.
            positiveButton.visibility = View.GONE
        } else {
            // Caller supplied text to display for this button.  Set its text and text color and set up to process any clicks.
            positiveButton.text = positiveButtonText
            with(colorManager) { positiveButton.setButtonTextColor() }
            positiveButton.setOnClickListener { onPositiveButtonClick(it) }
        }
        // Set up the neutral button
        val neutralButton: MaterialButton = view.findViewById(R.id.button_verticalbuttonsdialog_neutral)
        if (neutralButtonText.isEmpty()) {
            // If caller didn't supply text to display for this button, hide it.
            neutralButton.visibility = View.GONE
        } else {
            // Caller supplied text to display for this button.  Set its text and text color and set up to process any clicks.
            neutralButton.text = neutralButtonText
            with(colorManager) { neutralButton.setButtonTextColor() }
            neutralButton.setOnClickListener { onNeutralButtonClick(it) }
        }
        // Set up the negative button
        val negativeButton: MaterialButton = view.findViewById(R.id.button_verticalbuttonsdialog_negative)
        // The negative button is never hidden. It stays shown even if the caller passes an empty
        // string.
        negativeButton.text = negativeButtonText
        with(colorManager) { negativeButton.setButtonTextColor() }
        negativeButton.setOnClickListener { onNegativeButtonClick(it) }
        // Build the dialog and return it
        return AlertDialog.Builder(requireActivity())
                .setView(view)
                .setTitle(title)
                .setMessage(message)
                .create()
    }
}
