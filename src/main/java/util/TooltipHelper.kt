/*
 * Shows a tooltip as an AlertDialog built on the anchor view's context, with a single OK button
 * that only dismisses it.
 */
package util

import android.view.View
import androidx.appcompat.app.AlertDialog

object TooltipHelper {
    /** Shows the tooltip text in a dialog over the anchor's screen. */
    fun show(anchor: View, title: String, message: String) {
        AlertDialog.Builder(anchor.context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
