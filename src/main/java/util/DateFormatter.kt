/*
 * Turns dates into text in fixed US formats: the top-level formatDate takes a Calendar and any
 * pattern, and DateFormatter.formatDate takes service date strings.
 */
package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Formats calendar with pattern, e.g. "yyyy-MM-dd" gives "2024-03-05". */
fun formatDate(calendar: Calendar, pattern: String): String =
    SimpleDateFormat(pattern, Locale.US).format(calendar.time)

object DateFormatter {
    /**
     * Turns a service date such as "2024-03-05T00:00:00" into a display date such as
     * "Mar 5, 2024"; text that is not a date is returned unchanged.
     */
    fun formatDate(date: String): String = try {
        // parse reads only the leading yyyy-MM-dd and ignores what follows, so a time part after
        // the date is accepted.
        SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date)
            ?.let { SimpleDateFormat("MMM d, yyyy", Locale.US).format(it) } ?: date
    } catch (e: ParseException) {
        date
    }
}
