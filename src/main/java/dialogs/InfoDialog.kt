/*
 * Shows an information alert built from string resources, whose only button is the negative one.
 */
package dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * Shows a dialog with a title, a message and one negative button that runs negativeAction.
 */
fun Context.showInfoDialog(
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes negativeText: Int,
    negativeAction: DialogInterface.OnClickListener?,
    cancelable: Boolean = true
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton(negativeText, negativeAction)
        .setCancelable(cancelable)
        .show()
}
