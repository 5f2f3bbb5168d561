/*
 * Both builders list the specific state first and the catch-all empty state last, because a
 * ColorStateList returns the colour of the first state set that matches.
 */
package app.agreement.util

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import androidx.core.graphics.ColorUtils

/**
 * Colour state lists built from one colour: the enabled colour as it is, and a disabled state faded
 * by the theme's disabled alpha.
 */
object ColorStateHelper {

    @JvmStatic
    fun stateList(context: Context, color: Int): ColorStateList {
        val value = TypedValue()
        // disabledAlpha resolves to a float from 0 to 1 in the current theme.
        context.theme.resolveAttribute(android.R.attr.disabledAlpha, value, true)
        // The alpha is scaled to 0–255 and truncated, so 0.5 gives 127; setAlphaComponent replaces
        // whatever alpha the colour already had.
        val disabledColor = ColorUtils.setAlphaComponent(color, (value.float * 255).toInt())
        // -state_enabled matches a view that is not enabled.
        return ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(disabledColor, color)
        )
    }

    /**
     * The enabled colour for an enabled view, and the disabled colour of the given list otherwise.
     */
    @JvmStatic
    fun combinedStateList(enabledColor: Int, disabledStateList: ColorStateList): ColorStateList =
        ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(
                enabledColor,
                disabledStateList.getColorForState(intArrayOf(-android.R.attr.state_enabled), disabledStateList.defaultColor)
            )
        )
}
