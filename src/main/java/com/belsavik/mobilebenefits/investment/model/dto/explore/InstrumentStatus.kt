/*
 * Statuses an instrument can have; Moshi reads and writes them by name without generated code.
 */
package com.belsavik.mobilebenefits.investment.model.dto.explore

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class InstrumentStatus {
    Unknown,
    Active,
    Inactive,
    CloseOnly,
    Halted,
    NeverSupported,
    NoLongerSupported
}
