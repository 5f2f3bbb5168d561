/*
 * Shows a modal alert built from the given context, with the app's all_titleerror title and the
 * platform's localized OK label.
 */
package dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.belsavik.mobilebenefits.ifs.R

/**
 * Shows an error titled dialog with the message and one OK button that runs okListener.
 */
fun showErrorDialog(context: Context, message: String?, okListener: DialogInterface.OnClickListener?) {
    AlertDialog.Builder(context)
        .setTitle(R.string.all_titleerror)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, okListener)
        .show()
}
