/*
 * Static helpers for header offsets: going from a list position to an adapter position subtracts
 * the header count, and the reverse adds it. Only a ListView has headers; any other AdapterView
 * counts none.
 */
package investments;

import android.widget.AdapterView;
import android.widget.ListView;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import java.util.Map;

/**
 * Converts between list view positions, which count the header views, and adapter positions.
 */
public final class ListPositions {

    private ListPositions() {
    }

    private static int getHeaderCount(AdapterView<?> parent) {
        return parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0;
    }

    public static int toItemPosition(AdapterView<?> parent, int listPosition) {
        // With two headers, list position 5 is item position 3; positions inside the headers come
        // out negative.
        return listPosition - getHeaderCount(parent);
    }

    public static int toListPosition(AdapterView<?> parent, int itemPosition) {
        return itemPosition + getHeaderCount(parent);
    }

    /**
     * Returns the list position of the first item that shows a validation error, or 0 when none
     * does.
     */
    public static int findPosition(Map<Integer, ListItem> listItems) {
        // Returns the key of the first match in the map's iteration order, so the map type decides
        // which error wins when several exist.
        for (Map.Entry<Integer, ListItem> entry : listItems.entrySet()) {
            ListItem listItem = entry.getValue();
            if (listItem.getShouldShowValidationErrorMessage() && listItem.getHasInputValidationErrorMessage()) {
                return entry.getKey();
            }
        }
        // 0 also stands for an error on the first row, so the two cases give the same result.
        return 0;
    }
}
