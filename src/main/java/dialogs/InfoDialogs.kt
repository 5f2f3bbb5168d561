/*
 * Information alerts built with AppCompat: show gives a titled text with one closing button, and
 * showDialog gives up to three buttons and an optional custom view. Both show the dialog at once
 * and keep no reference to it.
 */
package dialogs

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * The app's information dialogs.
 */
object InfoDialogs {
    /**
     * Shows a title and a body with one button that only closes the dialog.
     */
    fun show(context: Context, title: String, body: String, closeText: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(body)
            .setPositiveButton(closeText, null)
            .show()
    }

    /**
     * Shows a dialog with up to three buttons; a null text id leaves that button out. The custom
     * view, when given, goes below the message, with space above it when includeTopSpace is true.
     */
    fun showDialog(
        activity: Activity,
        title: CharSequence?,
        message: CharSequence?,
        @StringRes positiveButtonTextId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        @StringRes negativeButtonTextId: Int?,
        negativeListener: DialogInterface.OnClickListener?,
        @StringRes neutralButtonTextId: Int?,
        neutralListener: DialogInterface.OnClickListener?,
        includeTopSpace: Boolean,
        customView: View?
    ) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
        // Each button is added only when its text id is non-null; with all three null the dialog
        // has no buttons and closes only by back or an outside tap.
        positiveButtonTextId?.let { builder.setPositiveButton(it, positiveListener) }
        negativeButtonTextId?.let { builder.setNegativeButton(it, negativeListener) }
        neutralButtonTextId?.let { builder.setNeutralButton(it, neutralListener) }
        if (customView != null) {
            if (includeTopSpace) {
                // Converts 16dp to pixels for this screen, e.g. 32 on a density of 2.0, truncated
                // by toInt.
                val topSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, activity.resources.displayMetrics).toInt()
                // Adds to the view's own top padding instead of replacing it, and changes the
                // passed view itself, so the same view shown twice this way gains the space twice.
                customView.setPadding(customView.paddingLeft, customView.paddingTop + topSpace, customView.paddingRight, customView.paddingBottom)
            }
            builder.setView(customView)
        }
        builder.show()
    }
}
