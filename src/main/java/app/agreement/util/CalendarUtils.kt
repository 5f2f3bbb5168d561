/*
 * Calendar helpers. The day count subtracts epoch milliseconds and truncates toward zero, so 36
 * hours give 1 and a later to gives a negative count.
 */
package app.agreement.util

import java.util.Calendar
import java.util.concurrent.TimeUnit

object CalendarUtils {

    fun yearOf(calendar: Calendar): Int = calendar.get(Calendar.YEAR)

    /**
     * Whole days from [from] back to [to]: positive when [to] is earlier, e.g. today and a date
     * 31 days ago give 31.
     */
    fun daysBetween(from: Calendar, to: Calendar): Long =
        TimeUnit.MILLISECONDS.toDays(from.timeInMillis - to.timeInMillis)
}
