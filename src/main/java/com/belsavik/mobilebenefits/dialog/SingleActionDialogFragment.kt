/*
 * setContent stores the title resource, the message and the OK action. onCreateDialog reads them
 * when the fragment builds its AlertDialog, so setContent must be called before the dialog is
 * shown.
 */
package com.belsavik.mobilebenefits.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Dialog with a title, a message and a single OK button that runs the given action.
 */
class SingleActionDialogFragment : DialogFragment() {
    @StringRes
    private var titleRes: Int = 0
    private var message: String? = null
    private var onAction: DialogInterface.OnClickListener? = null

    fun setContent(@StringRes titleRes: Int, message: String, onAction: DialogInterface.OnClickListener) {
        this.titleRes = titleRes
        this.message = message
        this.onAction = onAction
    }

    /**
     * An OK click goes to onAction. AlertDialog dismisses itself after a button click, so the
     * action does not need to close it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(titleRes)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, onAction)
            .create()
}
