/*
 * Applies theme colour resources to text views, Material buttons and images. Each method resolves
 * the colour through the view's own context, so that context's resources decide the colour shown.
 */
package com.belsavik.mobilebenefits.activity

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ifs.R

/**
 * Styles common screen views with the app's theme colours.
 */
object ViewStyler {
    @JvmStatic
    fun styleBodyText(textView: TextView) {
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.theme_primarydark))
    }

    @JvmStatic
    fun stylePrimaryButton(button: MaterialButton) {
        // A single-colour tint list gives every button state, including pressed and disabled, the
        // same background.
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(button.context, R.color.theme_primary))
        button.setTextColor(ContextCompat.getColor(button.context, R.color.white))
    }

    @JvmStatic
    fun styleSecondaryButton(button: MaterialButton) {
        button.setTextColor(ContextCompat.getColor(button.context, R.color.theme_primary))
    }

    @JvmStatic
    fun styleImage(imageView: ImageView) {
        // The colour filter tints the whole drawable, not only its outline.
        imageView.setColorFilter(ContextCompat.getColor(imageView.context, R.color.theme_primary))
    }
}
