/*
 * Converts server HTML into spanned text: newlines become breaks first, then every link span is
 * replaced by one that opens its URL through the given activity. The new spans respond to taps
 * only when the TextView has a movement method such as LinkMovementMethod.
 */
package app.agreement.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

/**
 * Turns the HTML texts of a screen (disclaimers, descriptions) into text for a TextView whose
 * links open through the given activity.
 */
object HtmlText {

    /** Line breaks of the server text become HTML breaks; null becomes empty. */
    @JvmStatic
    fun prepare(html: String?): String = (html ?: "").replace("\n", "<br/>")

    /**
     * Same as toSpannedText, as is toAttributedText below.
     */
    @JvmStatic
    fun fromHtml(html: String?, activity: Activity): Spanned = toSpannedText(html, activity)

    @JvmStatic
    fun toAttributedText(html: String?, activity: Activity): CharSequence = toSpannedText(html, activity)

    /** Each link is replaced by a span that starts a view intent for its URL from the activity. */
    @JvmStatic
    fun toSpannedText(html: String?, activity: Activity): Spanned {
        // The text is copied into a SpannableStringBuilder so its spans can be swapped; compact
        // mode separates block elements with single line breaks.
        val text = SpannableStringBuilder(Html.fromHtml(prepare(html), Html.FROM_HTML_MODE_COMPACT))
        for (urlSpan in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(urlSpan)
            val end = text.getSpanEnd(urlSpan)
            // The range and flags are kept so the new span covers exactly the old link text.
            val flags = text.getSpanFlags(urlSpan)
            val url = urlSpan.url
            text.removeSpan(urlSpan)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }, start, end, flags)
        }
        return text
    }
}
