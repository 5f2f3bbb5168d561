/*
 * Moshi decodes an instrument's details, statistics and trading restriction into this class. Every
 * field is nullable with a null default, so the details screen must cope with any statistic being
 * absent. The getters and the two functions only re-expose fields under the names the details view
 * reads. None of them computes or falls back to another value, so a null field stays null through
 * its alias.
 */
package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Description, key statistics and today's change of one instrument.
 */
@JsonClass(generateAdapter = true)
data class InstrumentDetail(
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "image")
    val image: String? = null,
    @Json(name = "sector")
    val sector: String? = null,
    @Json(name = "close")
    val close: Double? = null,
    @Json(name = "priorClose")
    val priorClose: Double? = null,
    @Json(name = "openPrice")
    val openPrice: Double? = null,
    @Json(name = "fiftyTwoWeekLow")
    val fiftyTwoWeekLow: Double? = null,
    @Json(name = "fiftyTwoWeekHigh")
    val fiftyTwoWeekHigh: Double? = null,
    @Json(name = "dividendYield")
    val dividendYield: Double? = null,
    @Json(name = "peRatio")
    val peRatio: Double? = null,
    @Json(name = "volume")
    val volume: Double? = null,
    @Json(name = "lastTradePrice")
    val lastTradePrice: Double? = null,
    @Json(name = "todayChangeInCurrency")
    val todayChangeInCurrency: Double? = null,
    @Json(name = "todayChangeInPercent")
    val todayChangeInPercent: Double? = null,
    @Json(name = "transactionRestriction")
    val transactionRestriction: TransactionRestriction? = null
) {
    /** The "About" text of the instrument. */
    val about: String?
        get() = description

    /**
     * The prior session's close, returned as is and null when absent.
     */
    val previousClose: Double?
        get() = priorClose

    /**
     * The opening price under a shorter name, with no default applied.
     */
    val open: Double?
        get() = openPrice

    /**
     * The 52-week high, read from fiftyTwoWeekHigh. It is not derived from the chart data.
     */
    val week52High: Double?
        get() = fiftyTwoWeekHigh

    /**
     * The 52-week low, read from fiftyTwoWeekLow. It is null when the server does not send it.
     */
    val week52Low: Double?
        get() = fiftyTwoWeekLow

    /**
     * The price-to-earnings ratio as sent. It stays null rather than zero when missing.
     */
    val priceEarningsRatio: Double?
        get() = peRatio

    /** Today's change in currency. */
    fun changeAmount(): Double? = todayChangeInCurrency

    /** Today's change in percent. */
    fun changePercent(): Double? = todayChangeInPercent
}
