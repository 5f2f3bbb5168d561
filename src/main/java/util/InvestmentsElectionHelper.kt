/*
 * Finds a fund's entry in a realign screen's election lists and reads its percent; lists are
 * matched by exact name and items through findListItem, and getTotalPercent sums the item over the
 * lists ResourceQuery.getLists returns.
 */
package util

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery

/**
 * Reads the election lists of the realign screens, whose text fields hold whole percents.
 */
object InvestmentsElectionHelper {

    /** The first item of the list with a text field whose name starts with that name (then the fund's), or null. */
    @JvmStatic
    fun findListItem(list: ScreenList, content: String): ListItem? =
        list.listItems?.firstOrNull { it.content?.startsWith(content) == true && it.input?.textField != null }

    /** The whole percent held by the item's text field; empty counts as 0. */
    @JvmStatic
    fun getNodeIndex(item: ListItem): Int = toPercent(item.input?.textField?.value)

    /** The index, among the screen's lists, of the first list of that name holding the item. */
    @JvmStatic
    fun getTopLevelListIndex(screen: Screen?, listContent: String, itemContent: String): Int {
        // A null screen, or one with no lists, gives -1, the same as no match.
        val lists = screen?.lists ?: return -1
        for ((index, list) in lists.withIndex()) {
            // The list name must match and the item must be present, so a list of that name
            // without the fund is skipped.
            if (list.content == listContent && findListItem(list, itemContent) != null) return index
        }
        return -1
    }

    /** The sum of the percents of the named item over every list of that name. */
    @JvmStatic
    fun getTotalPercent(screen: Screen?, listContent: String, itemContent: String): Int {
        var total = 0
        for (list in ResourceQuery.getLists(listContent, screen)) {
            // A list without the item adds nothing and does not end the sum.
            val item = findListItem(list, itemContent) ?: continue
            total += getNodeIndex(item)
        }
        return total
    }

    /**
     * Drops percent signs and surrounding spaces, then truncates toward zero: "25%" gives 25,
     * "12.7 %" gives 12, and empty or non-numeric text gives 0.
     */
    private fun toPercent(value: String?): Int =
        value?.replace("%", "")?.trim()?.toBigDecimalOrNull()?.toInt() ?: 0
}
