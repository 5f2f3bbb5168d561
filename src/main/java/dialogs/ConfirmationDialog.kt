/*
 * Builds and shows an AppCompat alert at once, using the receiving context. Nothing is returned,
 * so the dialog closes only through its buttons or by being cancelled.
 */
package dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Shows a two-button dialog; the positive button runs positiveListener, the negative one only
 * closes the dialog.
 */
fun Context.showConfirmationDialog(
    title: String?,
    message: String?,
    positiveButtonText: String?,
    positiveListener: DialogInterface.OnClickListener,
    negativeButtonText: String?
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveButtonText, positiveListener)
        .setNegativeButton(negativeButtonText, null)
        .show()
}
