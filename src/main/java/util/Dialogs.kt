/*
 * Builds and shows AlertDialogs on any Context: showConfirmDialog takes ready-made strings and
 * adds a second button, while showMessageDialog takes string resource ids and lets the caller
 * decide whether it can be cancelled.
 */
package util

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * Asks for confirmation; the positive button runs onPositive and the close button only closes
 * the dialog.
 */
fun Context.showConfirmDialog(
    title: String,
    message: String,
    positiveText: String,
    onPositive: DialogInterface.OnClickListener,
    closeContentDescription: String
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveText, onPositive)
        .setNegativeButton(closeContentDescription, null)
        .show()
}

/** Shows a message with one button, which runs onClick. */
fun Context.showMessageDialog(
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes positiveText: Int,
    onClick: DialogInterface.OnClickListener,
    cancelable: Boolean
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveText, onClick)
        .setCancelable(cancelable)
        .show()
}
