/*
 * Calendar helpers: addDays changes and returns the receiver so calls chain, and dayDifference
 * hands both calendars to CalendarUtils.daysBetween.
 */
package extensions

import app.agreement.util.CalendarUtils
import java.util.Calendar

/** Moves this calendar by that many days and returns it. */
fun Calendar.addDays(days: Int): Calendar {
    // Adding to DAY_OF_YEAR carries into the next month or year, e.g. 31 December plus 1 gives 1
    // January.
    add(Calendar.DAY_OF_YEAR, days)
    return this
}

/** Whole days from [other] to this calendar: positive when this one is later. */
fun Calendar.dayDifference(other: Calendar): Long = CalendarUtils.daysBetween(this, other)
