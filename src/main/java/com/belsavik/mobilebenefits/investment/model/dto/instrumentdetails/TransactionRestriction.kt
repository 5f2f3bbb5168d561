/*
 * Declares the TransactionRestriction constants used by InstrumentDetail; Moshi handles them with
 * its built-in enum support, not a generated adapter.
 */
package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class TransactionRestriction {
  None,
  InactiveSecurity,
  HaltedSecurity,
  SecurityNotSupported,
  SecurityNoLongerSupported,
  UnavailableForPurchase,
  AnErrorHasOccurred,
  AccountIsLimited,
  PatternDayTradeViolation,
  MarketIsClosed
}
