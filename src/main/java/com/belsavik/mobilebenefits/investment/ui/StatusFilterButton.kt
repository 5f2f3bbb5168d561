/*
 * A filter button that offers an "All" entry followed by every OrderStatus in a FilterDialog. It
 * reports the picked status with its localized label.
 */
package com.belsavik.mobilebenefits.investment.ui

import android.content.Context
import android.util.AttributeSet
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus
import com.belsavik.mobilebenefits.view.FilterDialog

/**
 * Order status filter button
 */
internal class StatusFilterButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BrokerageActivityFilterButton<OrderStatus>(context, attrs) {

    /**
     * The label comes from the string resource held in the status's display field.
     */
    private fun statusLabel(status: OrderStatus): String = context.getString(status.display)

    override fun showFilterDialog() {
        // A null value stands for "All". Choosing it passes null with a null label, which removes
        // the status filter.
        val values = mutableListOf<FilterDialog.BottomSheetData<OrderStatus?>>(FilterDialog.BottomSheetData(null, "All"))
        // Adds one option per enum constant, in declaration order.
        values.addAll(OrderStatus.values().map { FilterDialog.BottomSheetData(it, statusLabel(it)) })
        FilterDialog(context, values) { status ->
            selectFilter(status, status?.let { statusLabel(it) })
        }.apply {
            // Highlights the current filter. A null filter highlights the "All" entry.
            selectOption(selectedFilter)
        }.show()
    }

    /**
     * There is nothing extra to reset when the filter is cleared.
     */
    override fun onFilterCleared() {}
}
