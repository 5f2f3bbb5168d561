package app.agreement.util

import android.text.TextUtils

/**
 * Makes plain text safe to load into a WebView as a page.
 */
object HtmlSanitizer {

    /** The text is HTML-escaped and becomes the body of a minimal page. */
    @JvmStatic
    fun wrapInHtml(text: String?): String = "<html><body>" + TextUtils.htmlEncode(text ?: "") + "</body></html>"
}
