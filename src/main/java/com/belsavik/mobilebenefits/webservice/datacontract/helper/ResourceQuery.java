/*
 * Searches a screen's lists, items and lines by content or line name, matching exactly and
 * case-sensitively; the single-result methods take the first match in list order, and the name and
 * value helpers chain these lookups down to an item's first line. removeListItem is the only
 * method that changes anything, deleting matches from the list it is given.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.helper;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds lists, items and lines of a screen by their content name. Every lookup accepts null
 * screens, lists and items and then finds nothing.
 */
public final class ResourceQuery {

    /**
     * Static methods only; no instances.
     */
    private ResourceQuery() {
    }

    public static List<ScreenList> getLists(String content, Screen screen) {
        return getLists(content, screen == null ? null : screen.lists);
    }

    public static List<ScreenList> getLists(String content, List<ScreenList> lists) {
        List<ScreenList> found = new ArrayList<>();
        if (lists != null) {
            for (ScreenList list : lists) {
                // content.equals is called on the searched name, so that name must not be null,
                // while lists with a null content simply never match.
                if (content.equals(list.content)) {
                    found.add(list);
                }
            }
        }
        return found;
    }

    /**
     * The lists whose content is any of the names, in list order.
     */
    public static List<ScreenList> getLists(List<String> contents, List<ScreenList> lists) {
        List<ScreenList> found = new ArrayList<>();
        if (lists != null) {
            for (ScreenList list : lists) {
                // Matching uses contents.contains, so a list with null content matches only when
                // the names include null.
                if (contents.contains(list.content)) {
                    found.add(list);
                }
            }
        }
        return found;
    }

    public static ScreenList getFirstList(String content, Screen screen) {
        return getFirstList(content, screen == null ? null : screen.lists);
    }

    public static ScreenList getFirstList(String content, List<ScreenList> lists) {
        // Collects every match before taking the first, so the whole list is always scanned.
        List<ScreenList> found = getLists(content, lists);
        return found.isEmpty() ? null : found.get(0);
    }

    public static ScreenList getFirstList(List<String> contents, List<ScreenList> lists) {
        List<ScreenList> found = getLists(contents, lists);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The first list that holds an item of the content.
     */
    public static ScreenList getFirstListContainingListItem(String content, List<ScreenList> lists) {
        if (lists != null) {
            for (ScreenList list : lists) {
                // Lists with null items are passed through and find nothing.
                if (getFirstListItemByContent(content, list.listItems) != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * The items of the content from all lists of the screen.
     */
    public static List<ListItem> getListItems(String content, Screen screen) {
        List<ListItem> found = new ArrayList<>();
        if (screen != null && screen.lists != null) {
            for (ScreenList list : screen.lists) {
                if (list.listItems != null) {
                    for (ListItem item : list.listItems) {
                        // Items are gathered across lists in order, so the first result comes from
                        // the earliest list holding one.
                        if (content.equals(item.content)) {
                            found.add(item);
                        }
                    }
                }
            }
        }
        return found;
    }

    public static ListItem getFirstListItem(String content, Screen screen) {
        List<ListItem> found = getListItems(content, screen);
        return found.isEmpty() ? null : found.get(0);
    }

    public static ListItem getFirstListItem(String content, ScreenList list) {
        return list == null ? null : getFirstListItemByContent(content, list.listItems);
    }

    public static ListItem getFirstListItemByContent(String content, List<ListItem> listItems) {
        if (listItems != null) {
            for (ListItem item : listItems) {
                if (content.equals(item.content)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Removes every item of the content from the list.
     */
    public static void removeListItem(String content, List<ListItem> listItems) {
        if (listItems == null) {
            return;
        }
        // The iterator's remove is used because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<ListItem> iterator = listItems.iterator();
        while (iterator.hasNext()) {
            if (content.equals(iterator.next().content)) {
                iterator.remove();
            }
        }
    }

    public static Line getFirstLine(ListItem listItem) {
        // Null for a null item, missing lines or an empty line list.
        if (listItem == null || listItem.lines == null || listItem.lines.isEmpty()) {
            return null;
        }
        return listItem.lines.get(0);
    }

    public static Line getFirstLineByName(ListItem listItem, String name) {
        if (listItem != null && listItem.lines != null) {
            for (Line line : listItem.lines) {
                // Line names compare exactly, so name must not be null.
                if (name.equals(line.name)) {
                    return line;
                }
            }
        }
        return null;
    }

    public static String getFirstLineName(ListItem listItem) {
        // A null line and a line whose name is null both give null.
        Line line = getFirstLine(listItem);
        return line == null ? null : line.name;
    }

    public static String getFirstLineValue(ListItem listItem) {
        Line line = getFirstLine(listItem);
        return line == null ? null : line.value;
    }

    public static String getFirstListItemFirstLineName(String content, Screen screen) {
        // Null when no item of the content exists or it has no lines.
        return getFirstLineName(getFirstListItem(content, screen));
    }

    public static String getFirstListItemFirstLineName(String content, ScreenList list) {
        return getFirstLineName(getFirstListItem(content, list));
    }

    public static String getFirstListItemFirstLineValue(String content, Screen screen) {
        return getFirstLineValue(getFirstListItem(content, screen));
    }

    public static String getFirstListItemFirstLineValue(String content, ScreenList list) {
        return getFirstLineValue(getFirstListItem(content, list));
    }

    /**
     * Whether the screen has the item that makes going back log out.
     */
    public static boolean getShouldScreenLogoutOnBackPressed(Screen screen) {
        // Only the item's presence counts; its lines and fields are not read.
        return getFirstListItem("LogoutOnBackPressed", screen) != null;
    }
}
