/*
 * Ready-made error dialogs built on showErrorDialog, so callers need only a context.
 */
package dialogs

import android.content.Context
import com.belsavik.mobilebenefits.ifs.R

/**
 * The app's error dialogs.
 */
object ErrorDialogs {
    /**
     * Shows the generic error message with an OK button that only closes the dialog.
     */
    fun showGenericError(context: Context) {
        // The message is resolved from the given context's resources, in its locale, before the
        // dialog is built.
        showErrorDialog(context, context.getString(R.string.all_genericerrormessage), null)
    }
}
