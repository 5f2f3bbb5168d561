/*
 * Fills the base filter button with transaction-type choices. Each click builds a fresh option
 * list: an "All" entry mapped to null, followed by every TransactionType in declaration order,
 * each labelled through typeLabel. The dialog's callback hands the picked type and its label to
 * selectFilter, so picking "All" returns the button to its unselected look. Clearing needs no
 * extra work in this subclass.
 */
package com.belsavik.mobilebenefits.investment.ui

import android.content.Context
import android.util.AttributeSet
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.view.FilterDialog
import app.corporateaction.TransactionType

/**
 * Transaction type filter button
 */
internal class TransactionTypeFilterButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BrokerageActivityFilterButton<TransactionType>(context, attrs) {

    private val transactionTypes = TransactionType.values()

    /**
     * The when has no else branch and is used as an expression, so adding a TransactionType
     * constant fails compilation until it is given a label here.
     */
    private fun typeLabel(transactionType: TransactionType): String = context.getString(
        when (transactionType) {
            TransactionType.Buy -> R.string.brokerageorderdetails_buytypedisplay
            TransactionType.CreditAdjustment -> R.string.brokerageorderdetails_creditadjustmenttypedisplay
            TransactionType.Dividend -> R.string.brokerageorderdetails_dividendtypedisplay
            TransactionType.InterestAdjustment -> R.string.brokerageorderdetails_interestadjustmenttypedisplay
            TransactionType.MergerOrAcquisition -> R.string.brokerageorderdetails_mergeracquisitionsourcetypedisplay
            TransactionType.Sell -> R.string.brokerageorderdetails_selltypedisplay
            TransactionType.Spinoff -> R.string.brokerageorderdetails_spinofftypedisplay
            TransactionType.StockPrice -> R.string.brokerageorderdetails_stockadjustmenttypedisplay
            TransactionType.StockSplit -> R.string.brokerageorderdetails_stocksplittypedisplay
        }
    )

    override fun showFilterDialog() {
        // show filter dialog
        val values = mutableListOf<FilterDialog.BottomSheetData<TransactionType?>>(FilterDialog.BottomSheetData(null, "All"))
        val transactionTypeFilters = transactionTypes.map { FilterDialog.BottomSheetData(it, typeLabel(it)) }
        values.addAll(transactionTypeFilters)
        FilterDialog(context, values){ transactionType ->
            selectFilter(transactionType, transactionType?.let { typeLabel(it) })
        }.apply {
            // Passes the current selectedFilter, which is null while no type is chosen, the same
            // value the "All" entry carries.
            selectOption(selectedFilter)
        }.show()
    }

    override fun onFilterCleared() {}
}
