/*
 * Lists order statuses; each pairs a drawable resource id in color with a string resource id in
 * display. Unknown, Canceled and Rejected share one drawable, Pending has its own, and Completed
 * and Filled share a third. With generateAdapter false, Moshi falls back to its built-in enum
 * handling, which matches JSON strings to constant names.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.belsavik.mobilebenefits.ifs.R
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
public enum class OrderStatus(public val color: Int, public val display: Int) {
  Unknown(R.drawable.brokeragetransactions_orderstatusreddot, R.string.brokerageorderdetails_unknownorderstatusdisplay),

  Canceled(R.drawable.brokeragetransactions_orderstatusreddot, R.string.brokerageorderdetails_canceledorderstatusdisplay),

  Rejected(R.drawable.brokeragetransactions_orderstatusreddot, R.string.brokerageorderdetails_rejectedorderstatusdisplay),

  Pending(R.drawable.brokeragetransactions_orderstatusyellowdot, R.string.brokerageorderdetails_pendingorderstatusdisplay),

  Completed(R.drawable.brokeragetransactions_orderstatusgreendot, R.string.brokerageorderdetails_completedorderstatusdisplay),

  Filled(R.drawable.brokeragetransactions_orderstatusgreendot, R.string.brokerageorderdetails_filledorderstatusdisplay)
}
