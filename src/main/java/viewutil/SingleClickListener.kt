/*
 * Debounces clicks by the time since boot, keeping the last handled time in each listener's own
 * closure.
 */
package viewutil

import android.os.SystemClock
import android.view.View

private const val SINGLE_CLICK_INTERVAL_MS = 1000L

/**
 * Sets a click listener that ignores further clicks within a second of the last handled one.
 */
fun View.setOnSingleClickListener(action: (View) -> Unit) {
    var lastClickTime = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        // E.g. clicks at 5000, 5600 and 6000 ms run the action at 5000 and 6000 only.
        if (now - lastClickTime >= SINGLE_CLICK_INTERVAL_MS) {
            lastClickTime = now
            action(view)
        }
    }
}
