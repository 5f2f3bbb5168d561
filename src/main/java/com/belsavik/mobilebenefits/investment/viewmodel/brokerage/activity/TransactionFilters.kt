/*
 * Immutable criteria for listing brokerage activity. A changed filter is a new copy, and default()
 * gives the all-null instance that filters nothing.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity

import app.corporateaction.TransactionType
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus
import filter.DateOrder

/**
 * Filters of the brokerage activity list; dates are in epoch milliseconds. A null field does not
 * filter.
 */
data class TransactionFilters(
    val accountId: Long? = null,
    val query: String? = null,
    val status: OrderStatus? = null,
    val transactionId: Long? = null,
    val type: TransactionType? = null,
    val startDate: Long? = null,
    val endDate: Long? = null,
    val sortField: DateOrder? = null,
) {
    companion object {
        /**
         * Equal to TransactionFilters(), so comparing a value with default() tells whether any
         * criterion is set.
         */
        fun default() = TransactionFilters()
    }
}
