/*
 * Three constants that Moshi reads and writes by their names, with no generated adapter.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class OrderValueRequestType {
    Shares,
    CashAmount,
    SystemRequest
}
