/*
 * The result is a list view position that counts header views, not an adapter index.
 */
package investments;

import android.widget.ListView;

/**
 * Finds the list view position of the first list item that shows an input validation error.
 */
public interface ErrorPositioner {
    int getFirstErrorPosition(ListView listView);
}
