/*
 * A Java-callable wrapper that turns HTML into spanned text by delegating to
 * HtmlText.toSpannedText with the activity.
 */
package helpers

import android.app.Activity
import app.agreement.util.HtmlText

/**
 * HTML text whose links open outside the app, in the browser.
 */
object HtmlHelper {

    @JvmStatic
    fun BuildHtmlCharSequenceWithClickableExternalLinks(html: String, activity: Activity): CharSequence =
        HtmlText.toSpannedText(html, activity)
}
