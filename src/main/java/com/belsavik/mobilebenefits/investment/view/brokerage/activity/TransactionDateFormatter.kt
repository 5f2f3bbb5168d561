/*
 * Converts service timestamps into US-English display text for the activity rows: DateUtils does
 * the parsing, and each call builds a new SimpleDateFormat for the output.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import util.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

object TransactionDateFormatter {
    /**
     * Turns a service timestamp such as "2024-03-05T14:07:09" into "Mar 05, 2024 2:07 PM"; a null
     * or unparsable date gives null.
     */
    fun format(transactionDate: String?): String? = transactionDate
        ?.let { DateUtils.parse(it, "yyyy-MM-dd'T'HH:mm:ss") }
        ?.let { SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.US).format(it.time) }
}
