/*
 * Reads and totals the values typed into the fund items of the investments transfer screens, and
 * sets or clears field errors. Lookups match item names by prefix and take the first item that has
 * a text field. Every value goes through one lenient parse: dollar signs and commas are dropped,
 * and empty or unreadable text counts as zero. The whole-number readers truncate that amount.
 */
package app.agreement.util

import com.google.android.material.textfield.TextInputLayout
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import java.math.BigDecimal

/**
 * Reads the fund lists of the investments transfer screens: the text field item of a fund, the
 * dollar amount or percent entered in it, and totals over all funds.
 */
object InvestmentsTransferListHelper {

    /**
     * The first item of the list that carries a text field and whose name starts with that name, or null. Each fund's
     * item is named by it and the fund (e.g. InvestmentsTransferFromFundTextVFIAX), so its name keys the value an
     * editor hands back.
     */
    @JvmStatic
    fun getInputTextListItem(list: ScreenList, content: String): ListItem? =
        list.listItems?.firstOrNull { it.content?.startsWith(content) == true && it.input?.textField != null }

    /**
     * Same as getInputTextListItem, as is findListItem.
     */
    @JvmStatic
    fun getInputListItem(list: ScreenList, content: String): ListItem? = getInputTextListItem(list, content)

    @JvmStatic
    fun findListItem(list: ScreenList, content: String): ListItem? = getInputTextListItem(list, content)

    /** The amount in the item's text field; an empty or unreadable value counts as zero. */
    @JvmStatic
    fun getDollarAmount(item: ListItem): BigDecimal = toBigDecimal(item.input?.textField?.value)

    /** The sum of the amounts of the named item over every list of that name. */
    @JvmStatic
    fun getTotalDollarAmount(screen: Screen?, listContent: String, itemContent: String): BigDecimal {
        var total = BigDecimal.ZERO
        for (list in ResourceQuery.getLists(listContent, screen)) {
            // Lists without a matching text field item add nothing.
            val item = getInputTextListItem(list, itemContent) ?: continue
            // BigDecimal is immutable, so the sum must be reassigned; $1,000.50 and 250 total
            // 1250.50.
            total = total.add(getDollarAmount(item))
        }
        return total
    }

    /** The whole percent in the item's text field; empty counts as 0. */
    @JvmStatic
    fun getPercentValue(item: ListItem): Int = toInt(item.input?.textField?.value)

    /**
     * Same as getPercentValue.
     */
    @JvmStatic
    fun getPercent(item: ListItem): Int = getPercentValue(item)

    /** True when any fund to sell from carries a non-zero value. */
    @JvmStatic
    fun hasAnyTransferValue(screen: Screen?): Boolean {
        for (list in ResourceQuery.getLists("InvestmentsTransferFromFund", screen)) {
            // The prefix matches whichever fund name follows it, so each fund list yields its own
            // field.
            val item = getInputTextListItem(list, "InvestmentsTransferFromFundText") ?: continue
            // signum treats 0.00 as no value, while a negative amount still counts.
            if (getDollarAmount(item).signum() != 0) return true
        }
        return false
    }

    /** The whole-dollar value currently in the item's text field. */
    @JvmStatic
    fun getInputValue(item: ListItem): Int = toInt(item.input?.textField?.value)

    /**
     * Same as getInputValue.
     */
    @JvmStatic
    fun getValueAmount(item: ListItem): Int = getInputValue(item)

    /** The whole-dollar value the server sent as the field's default. */
    @JvmStatic
    fun getOriginalInputValue(item: ListItem): Int = toInt(item.input?.textField?.defaultValue)

    /**
     * Same as getOriginalInputValue.
     */
    @JvmStatic
    fun getOriginalAmount(item: ListItem): Int = getOriginalInputValue(item)

    @JvmStatic
    fun showError(layout: TextInputLayout, message: String?) {
        // An empty or null message clears the error, just as hideError does.
        layout.error = message
    }

    @JvmStatic
    fun hideError(layout: TextInputLayout) {
        layout.error = null
    }

    private fun toBigDecimal(value: String?): BigDecimal {
        val text = value?.replace("$", "")?.replace(",", "")?.trim()
        if (text.isNullOrEmpty()) return BigDecimal.ZERO
        // $1,234.56 gives 1234.56, and text such as abc gives zero rather than an error.
        return text.toBigDecimalOrNull() ?: BigDecimal.ZERO
    }

    /**
     * The fraction is dropped, not rounded, so 12.9 gives 12.
     */
    private fun toInt(value: String?): Int = toBigDecimal(value).toInt()
}
