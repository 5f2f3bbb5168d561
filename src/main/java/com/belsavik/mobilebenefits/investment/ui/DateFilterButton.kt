/*
 * A filter button that opens the platform date picker on the current filter's day, or on today
 * when no filter is set. It reports the chosen day, set to midnight local time, as epoch
 * milliseconds together with a US-English label.
 */
package com.belsavik.mobilebenefits.investment.ui

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Date filter button; the selected date is passed on in epoch milliseconds.
 */
internal class DateFilterButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BrokerageActivityFilterButton<Long>(context, attrs) {

    override fun showFilterDialog() {
        // Starts from the current time and moves to the stored filter when one exists, so the
        // picker reopens on the last chosen day.
        val calendar = Calendar.getInstance().apply { selectedFilter?.let { timeInMillis = it } }
        // Month values here are zero-based Calendar months, the same convention that set() uses
        // below. That lets them pass straight through without an offset.
        DatePickerDialog(context, { _, year, month, dayOfMonth ->
            val selected = Calendar.getInstance().apply { set(year, month, dayOfMonth, 0, 0, 0) }
            // The milliseconds become the filter value. The text, in abbreviated-month,
            // two-digit-day, four-digit-year form, becomes the button label.
            selectFilter(selected.timeInMillis, SimpleDateFormat("MMM dd, yyyy", Locale.US).format(selected.time))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * There is no extra state to reset when the filter is cleared.
     */
    override fun onFilterCleared() {}
}
