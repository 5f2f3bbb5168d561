/*
 * Sets up a screen's standard toolbar; the layout must contain a Toolbar with the id toolbar_all.
 */
package ui

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.common.ui.ThemeApplier
import com.belsavik.mobilebenefits.ifs.R

/**
 * Makes the layout's toolbar the action bar, with the title, a back arrow and the theme's top bar
 * colours.
 */
fun AppCompatActivity.setupToolbar(colorManager: ThemeApplier, @StringRes titleId: Int) {
    val toolbar = findViewById<Toolbar>(R.id.toolbar_all)
    // Must come before the calls below, which act on the action bar this toolbar becomes.
    setSupportActionBar(toolbar)
    supportActionBar?.setTitle(titleId)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    // with brings ThemeApplier's member extension setTopBarColors into scope for the toolbar.
    with(colorManager) {
        toolbar.setTopBarColors()
    }
}
