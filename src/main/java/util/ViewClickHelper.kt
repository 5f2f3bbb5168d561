/*
 * Same as ClickListeners.setOnClickListener: wraps a lambda as a click listener for Java callers.
 */
package util

import android.view.View

object ViewClickHelper {
    @JvmStatic
    fun setClickListener(view: View, action: () -> Unit) {
        view.setOnClickListener { action() }
    }
}
