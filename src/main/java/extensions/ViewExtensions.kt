/*
 * Wraps setOnClickListener with a Kotlin lambda, replacing any click listener set before.
 */
package extensions

import android.view.View

/**
 * Sets a click listener that passes the clicked view to action.
 */
fun View.setOnClick(action: (View) -> Unit) {
    setOnClickListener { view -> action(view) }
}
