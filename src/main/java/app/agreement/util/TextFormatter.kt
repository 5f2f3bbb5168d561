/*
 * Small helpers that build screen-reader descriptions from text parts and make a view report its
 * description.
 */
package app.agreement.util

import android.view.View

/**
 * Builds the content descriptions that screen readers read for the home screen's links and logo.
 */
object TextFormatter {

    /** Joins the parts with a space, leaving out empty ones, e.g. "Dashboard" and "button" give "Dashboard button". */
    @JvmStatic
    fun combineDescription(vararg parts: String?): String = parts.filter { !it.isNullOrEmpty() }.joinToString(" ")

    /** The text as a description; null becomes empty. */
    @JvmStatic
    fun toDescription(text: String?): String = text ?: ""

    /** Makes the view announce its content description. */
    @JvmStatic
    fun applyAccessibility(view: View) {
        // YES makes accessibility services include the view even where they would otherwise skip
        // it.
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }
}
