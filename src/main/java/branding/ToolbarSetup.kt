/*
 * Configures a screen's toolbar from the layout's toolbar_all view.
 */
package branding

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.common.ui.ThemeApplier
import com.belsavik.mobilebenefits.ifs.R

/**
 * Makes the layout's toolbar the action bar, with the given title, an up button and the theme's
 * top bar colours.
 */
fun AppCompatActivity.setUpToolbar(colorManager: ThemeApplier, @StringRes titleRes: Int) {
    // The layout must contain a Toolbar with this id.
    val toolbar = findViewById<Toolbar>(R.id.toolbar_all)
    setSupportActionBar(toolbar)
    // supportActionBar is the toolbar only after setSupportActionBar, so the title and up button
    // must follow it.
    supportActionBar?.setTitle(titleRes)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    // with brings ThemeApplier's setTopBarColors extension into scope for this toolbar.
    with(colorManager) { toolbar.setTopBarColors() }
}
