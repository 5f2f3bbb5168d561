/*
 * Turns a startup bundle Screen into lookups: list items by content and menu items by behaviour,
 * both in first-seen order. It also offers small conversions of a list item into its first line,
 * its link and its logo data.
 */
package extensions

import android.net.Uri
import app.branding.LogoInfo
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.MenuItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen

/**
 * The list items of every list of the screen, keyed by their content name. When two items share
 * a content name the first one is kept; items without one are left out.
 */
fun Screen.toListItemMap(): Map<String, ListItem> {
    // LinkedHashMap keeps insertion order, so iterating the result follows the screen's list and
    // item order.
    val map = LinkedHashMap<String, ListItem>()
    // Null lists, item lists or contents add nothing. For example, two lists whose items have
    // contents A, B and B, C give A, B, C, with B taken from the first list.
    lists?.forEach { list ->
        list.listItems?.forEach { item ->
            item.content?.let { content -> map.putIfAbsent(content, item) }
        }
    }
    return map
}

/**
 * The menu items of the screen keyed by their behaviour, e.g. "Help" or "Logout".
 */
fun Screen.toMenuItemMap(): Map<String, MenuItem> {
    val map = LinkedHashMap<String, MenuItem>()
    // A menu item with no behaviour is skipped, and for a repeated behaviour the first item wins.
    menuItems?.forEach { item ->
        item.behavior?.let { behavior -> map.putIfAbsent(behavior, item) }
    }
    return map
}

/**
 * Null when the item's lines are null or empty.
 */
fun ListItem.firstLine(): Line? = lines?.firstOrNull()

/**
 * The item's address as a Uri, or null when it has none.
 */
fun ListItem.toLink(): Uri? = getUri()

/**
 * A logo item: its address is the logo's, its first line holds the logo's hash code as value and
 * the logo's accessibility text.
 */
fun ListItem.toLogoInfo(): LogoInfo {
    val line = firstLine()
    // Any missing part of the item becomes null in the LogoInfo instead of failing.
    return LogoInfo(getUri()?.toString(), line?.value, line?.accessibilityText)
}

fun String.parseIntOrNull(): Int? = toIntOrNull()

/**
 * Null for an empty text; any other text is parsed as it is.
 */
fun String.parseUri(): Uri? = if (isEmpty()) null else Uri.parse(this)
