/*
 * Screen helpers for toolbar setup, Glide image loading and a simple information popup. Each works
 * only on what it is given and keeps no state.
 */
package extensions

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.common.ui.ThemeApplier
import com.belsavik.mobilebenefits.ifs.R
import com.bumptech.glide.Glide

/**
 * Makes the layout's toolbar the action bar, with the given title, an up button and the theme's
 * top bar colours.
 */
fun applyTheme(activity: AppCompatActivity, colorManager: ThemeApplier, title: String?) {
    // The layout must contain a Toolbar with id toolbar_all. setSupportActionBar must come first,
    // because supportActionBar stays null until then and the title and up button would be skipped.
    val toolbar = activity.findViewById<Toolbar>(R.id.toolbar_all)
    activity.setSupportActionBar(toolbar)
    activity.supportActionBar?.title = title
    activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    // setTopBarColors is a member extension of ThemeApplier, callable only inside its scope, which
    // with provides.
    with(colorManager) { toolbar.setTopBarColors() }
}

/** Loads the image at url, showing the default company image while loading or on failure. */
fun loadImage(imageView: ImageView, context: Context, url: String?) {
    // Glide ties the request to the given context's lifecycle; the default company image shows
    // while loading and replaces a failed load.
    Glide.with(context).load(url)
        .placeholder(R.drawable.brokerage_defaultcompanyimage)
        .error(R.drawable.brokerage_defaultcompanyimage)
        .into(imageView)
}

/** Shows title and content in a dialog over the anchor's screen. */
fun showInfoPopup(anchor: View, title: String, content: String) {
    // The anchor supplies only the context; the dialog is not positioned at the anchor.
    AlertDialog.Builder(anchor.context)
        .setTitle(title)
        .setMessage(content)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
