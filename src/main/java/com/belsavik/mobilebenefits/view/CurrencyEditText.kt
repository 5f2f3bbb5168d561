/*
 * Computes the number afresh from the current text on every read, so it never lags behind edits.
 */
package com.belsavik.mobilebenefits.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * Amount input whose value is read as a number, ignoring currency signs and separators, e.g.
 * "$1,234.50" reads as 1234.5 and empty text as 0.
 */
class CurrencyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputEditText(context, attrs) {

    /**
     * Text with two dots, such as "1.2.3", still fails to parse and reads as 0.
     */
    val numericValue: Double
        get() = text.toString().replace(Regex("[^0-9.]"), "").toDoubleOrNull() ?: 0.0
}
