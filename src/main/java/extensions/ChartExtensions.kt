/*
 * Styles the chart's date range buttons and keeps each button's selection in its tag, so the state
 * is read back from the view itself.
 */
package extensions

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.Button
import androidx.core.content.ContextCompat
import com.belsavik.mobilebenefits.ifs.R

/**
 * Colours a date range button as selected or not, and keeps the state in its tag, where
 * isEnabledTag reads it back.
 */
fun Button.applyChartColor(isSelected: Boolean) {
    val primary = ContextCompat.getColor(context, R.color.investment_primarycolor)
    // A selected button gets a primary background and white text; an unselected one a transparent
    // background and primary text.
    backgroundTintList = ColorStateList.valueOf(if (isSelected) primary else Color.TRANSPARENT)
    setTextColor(if (isSelected) Color.WHITE else primary)
    tag = isSelected
}

/** True only for a tag set to true by applyChartColor. */
val Boolean?.isEnabledTag: Boolean
    get() = this == true
