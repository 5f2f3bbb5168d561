/*
 * Intercepts text context-menu actions and passes all but copy and cut to the normal handling.
 */
package com.belsavik.mobilebenefits.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * Text input whose content cannot be copied or cut to the clipboard.
 */
class SecureTextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputEditText(context, attrs) {

    /**
     * Returning false without calling super leaves the clipboard untouched; paste and select all
     * still work.
     */
    override fun onTextContextMenuItem(id: Int): Boolean =
        if (id == android.R.id.copy || id == android.R.id.cut) false else super.onTextContextMenuItem(id)
}
