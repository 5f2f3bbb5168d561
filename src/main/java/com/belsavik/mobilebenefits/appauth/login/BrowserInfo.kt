/*
 * One selectable browser row; for sentinel rows the descriptor and icon are null.
 */
package com.belsavik.mobilebenefits.appauth.login

import android.graphics.drawable.Drawable
import net.openid.appauth.browser.BrowserDescriptor

data class BrowserInfo(
    val descriptor: BrowserDescriptor?,
    val label: CharSequence,
    val icon: Drawable?
)
