package com.belsavik.mobilebenefits.investment.model.dto.explore

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One predictive-search suggestion, matched locally against what the user types.
 */
@JsonClass(generateAdapter = true)
data class SupportedInstrument(
    @Json(name = "displayString")
    val displayString: String? = null
) {
    /** The suggestion text the search query is matched against. */
    val name: String?
        get() = displayString
}
