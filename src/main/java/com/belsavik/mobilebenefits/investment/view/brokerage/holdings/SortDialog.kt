/*
 * Bottom sheet with one row per SortingOption. Tapping a row shows the check icon on that row
 * only, hands the option to the callback and dismisses the sheet.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.holdings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.binding.BottomSheetSortingHoldingsBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet listing the holdings orderings; a tap marks the option, passes it on and closes the
 * sheet.
 */
internal class SortDialog(
    context: Context,
    private val onSortingSelected: (SortingOption) -> Unit
) : BottomSheetDialog(context) {

    private val binding = BottomSheetSortingHoldingsBinding.inflate(LayoutInflater.from(context))

    /**
     * Each triple ties an option to its row and its check icon. The click handlers look up icons
     * through this same list, so adding an option takes only one entry here.
     */
    private val options = listOf(
        Triple(SortingOption.DailyHighToLow, binding.dailyHighToLowLayout, binding.dailyHighToLowIcon),
        Triple(SortingOption.DailyLowToHigh, binding.dailyLowToHighLayout, binding.dailyLowToHighIcon),
        Triple(SortingOption.Name, binding.nameLayout, binding.nameIcon),
        Triple(SortingOption.Symbol, binding.symbolLayout, binding.symbolIcon),
        Triple(SortingOption.PriceHighToLow, binding.priceHighToLowLayout, binding.priceHighToLowIcon),
        Triple(SortingOption.PriceLowToHigh, binding.priceLowToHighLayout, binding.priceLowToHighIcon),
    )

    init {
        setContentView(binding.root)
        // No icon is marked when the sheet is first shown; marks appear only after a tap.
        options.forEach { (option, layout, _) ->
            layout.setOnClickListener {
                // Other options' icons become INVISIBLE rather than GONE, so they keep their space
                // in the row layout.
                options.forEach { (other, _, icon) ->
                    icon.visibility = if (other == option) View.VISIBLE else View.INVISIBLE
                }
                // The callback runs before dismiss, while the sheet is still showing.
                onSortingSelected(option)
                dismiss()
            }
        }
    }
}
