/*
 * Wraps a Kotlin lambda as a view click listener; @JvmStatic lets Java call it statically.
 */
package ui

import android.view.View

object ClickListeners {
    @JvmStatic
    fun setOnClickListener(view: View, action: () -> Unit) {
        view.setOnClickListener { action() }
    }
}
