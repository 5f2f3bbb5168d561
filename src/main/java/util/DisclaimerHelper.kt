/*
 * Hands the disclaimer screen's activity, theme applier and title straight to applyTheme; show
 * adds nothing of its own.
 */
package util

import androidx.appcompat.app.AppCompatActivity
import app.common.ui.ThemeApplier
import extensions.applyTheme

object DisclaimerHelper {
    /** Sets up the disclaimer screen's toolbar with the disclaimer title. */
    fun show(activity: AppCompatActivity, colorManager: ThemeApplier, title: String) {
        applyTheme(activity, colorManager, title)
    }
}
