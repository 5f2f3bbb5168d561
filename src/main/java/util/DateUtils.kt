/*
 * Converts between milliseconds, pattern strings and Calendar objects in the default time zone,
 * and tests whether a Calendar falls in the current year.
 */
package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {
    fun fromMillis(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    /** Parses date with pattern; text that does not match gives null. */
    fun parse(date: String, pattern: String): Calendar? = try {
        val parsed = SimpleDateFormat(pattern, Locale.US).parse(date)
        parsed?.let { Calendar.getInstance().apply { time = it } }
    } catch (e: ParseException) {
        null
    }

    /**
     * Only the YEAR fields are compared; month and day play no part.
     */
    fun isCurrentYear(calendar: Calendar): Boolean =
        calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
}
