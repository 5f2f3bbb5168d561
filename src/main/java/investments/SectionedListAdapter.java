/*
 * Flattens a list of ScreenList sections into one ListView, each section shown as a title header
 * row followed by the rows of its own ListItemAdapter. A flat position is resolved by walking
 * sections in order and subtracting each section's size, its item count plus one for the header,
 * until the position falls inside one. Titles sit in titleAdapter at the same index as their
 * section in sections, so both are filled and cleared together. The adapter also listens to the
 * list: clicks go to the owning section with an in-section position, and scrolling to the end
 * fires a final row styled NextPage.
 */
package investments;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.common.ui.ThemeApplier;

import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SectionedListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,
        ScreenListAdapter,
        ErrorPositioner {

    /**
     * Supplies the header views; entry i is the title of sections.get(i).
     */
    private final ArrayAdapter<String> titleAdapter;
    private final ThemeApplier viewHelper;
    private final List<ListItemAdapter> sections = new ArrayList<ListItemAdapter>();

    /**
     * The last values reported by onScroll, read later by onScrollStateChanged.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    public SectionedListAdapter(Activity activity, ThemeApplier viewHelper) {
        this.titleAdapter = new ArrayAdapter<String>(activity, R.layout.view_lmlseparatedlistheader);
        this.viewHelper = viewHelper;
    }

    private void addSection(String title, ListItemAdapter section) {
        // A null title is stored as a marker string that getView draws as a zero-height header,
        // which keeps title and section indexes aligned.
        titleAdapter.add(title == null ? "TITLE_IS_NULL_AND_WAS_REPLACED_BY_STUB" : title);
        sections.add(section);
        // Tells the section its index, the same index as its title in titleAdapter.
        section.setSectionPosition(sections.size() - 1);
    }

    private void clearSections() {
        titleAdapter.clear();
        sections.clear();
    }

    /**
     * Returns null for a header row or a position past the end. Example with sections of 2 and 3
     * items (sizes 3 and 4): position 4 is not inside the first, leaving 1, an item of the second
     * section.
     */
    private ListItemAdapter getSectionForPosition(int position) {
        for (ListItemAdapter section : sections) {
            int size = section.getCount() + 1;
            if (position == 0) {
                return null;
            } else if (position < size) {
                return section;
            }
            position = position - size;
        }
        return null;
    }

    /**
     * The argument is a section index, not a row; it returns the first position sections, so it
     * must not exceed sections.size().
     */
    private List<ListItemAdapter> getSectionsBefore(int position) {
        List<ListItemAdapter> sectionsBefore = new ArrayList<ListItemAdapter>();
        for (int i = 0; i < position; ++i) {
            sectionsBefore.add(sections.get(i));
        }
        return sectionsBefore;
    }

    /**
     * Each section adds its items plus one header row, so sections of 2 and 3 items count 7.
     */
    private int countItems(List<ListItemAdapter> sections) {
        int count = 0;
        for (Adapter section : sections) {
            count += section.getCount() + 1;
        }
        return count;
    }

    private int countItemsBefore(int position) {
        return countItems(getSectionsBefore(position));
    }

    // Returns an ordered map of list positions to list items
    private LinkedHashMap<Integer, ListItem> collectListItems(AdapterView<?> parent) {
        LinkedHashMap<Integer, ListItem> listItems = new LinkedHashMap<Integer, ListItem>();
        // Stops at the first null, which getItem returns past the last row; header positions
        // return the section adapter and are skipped by the instanceof test.
        for (int i = 0; true; ++i) {
            Object item = this.getItem(i);
            if (item == null) {
                break;
            } else if (item instanceof ListItem) {
                listItems.put(ListPositions.toListPosition(parent, i), (ListItem)item);
            }
        }
        return listItems;
    }

    // Returns the position of item i within its section,
    // or -1 for a section header
    private int getPositionInSection(int i) {
        // Same walk as getSectionForPosition; with sections of 2 and 3 items, i = 4 yields 0, the
        // first item of the second section.
        for (ListItemAdapter section : sections) {
            int size = section.getCount() + 1;
            if (i == 0) {
                return -1;
            } else if (i < size) {
                return i - 1;
            }
            i = i - size;
        }
        return -1;
    }

    ////////////////////
    // ScreenListAdapter methods
    ////////////////////

    @Override
    public int getFirstErrorPosition(ListView parent) {
        // ListPositions searches every ListItem keyed by its position in parent.
        return ListPositions.findPosition(collectListItems(parent));
    }

    @Override
    public void bindLists(Activity activity, List<ScreenList> screens) {
        // Rebuilds all sections from scratch, then calls notifyDataSetChanged once after every
        // section is filled.
        clearSections();
        for (int i = 0; i < screens.size(); ++i) {
            ScreenList screenList = screens.get(i);
            ListItemAdapter listItemAdapter = new ListItemAdapter(activity, viewHelper);
            addSection(screenList.title, listItemAdapter);
            listItemAdapter.addAll(screenList.listItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header rows are disabled, so not all items are enabled.
        return false;
    }

    @Override
    public int getCount() {
        return countItems(sections);
    }

    @Override
    public Object getItem(int position) {
        for (ListItemAdapter section : sections) {
            int size = section.getCount() + 1;
            if (position == 0) {
                // A header position returns the section adapter itself rather than a ListItem,
                // which collectListItems tells apart by type.
                return section;
            } else if (position < size) {
                return section.getItem(position - 1);
            }
            position = position - size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header; each section's item types are shifted past all earlier sections'
        // types. With a first section of 2 types and a second of 3, the second section's types 0
        // to 2 become 3 to 5, and getViewTypeCount returns 6.
        int itemViewType = 1;
        for (ListItemAdapter section : sections) {
            int size = section.getCount() + 1;
            if (position == 0) {
                return 0;
            } else if (position < size) {
                return itemViewType + section.getItemViewType(position - 1);
            }
            position = position - size;
            itemViewType += section.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int i = 0;
        for (ListItemAdapter section : sections) {
            int size = section.getCount() + 1;
            if (position == 0) {
                // i counts the sections passed, so it indexes the matching title.
                TextView titleView = (TextView)titleAdapter.getView(i, convertView, parent);
                viewHelper.setCardHeaderColors(titleView);
                if ("TITLE_IS_NULL_AND_WAS_REPLACED_BY_STUB".equals(titleAdapter.getItem(i))) {
                    titleView.setHeight(0);
                } else {
                    // A recycled header may have been set to zero height for a null title, so max
                    // height and WRAP_CONTENT are restored for a real title.
                    titleView.setMaxHeight(Integer.MAX_VALUE);
                    ViewGroup.LayoutParams params = titleView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    titleView.setLayoutParams(params);
                }
                return titleView;
            } else if (position < size) {
                return section.getView(position - 1, convertView, parent);
            }
            position = position - size;
            ++i;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (Adapter section : sections) {
            count += section.getViewTypeCount();
        }
        return count;
    }

    public int getListPosition(AdapterView<?> parent, int itemPosition, int listItemPosition) {
        // itemPosition is a section index: the flat row is all rows of earlier sections, plus one
        // for this section's header, plus the row within it. Section 1, row 2, after a first
        // section of 2 items gives 3 + 1 + 2 = 6, then ListPositions converts it for parent.
        return ListPositions.toListPosition(parent, countItemsBefore(itemPosition) + 1 + listItemPosition);
    }

    @Override
    public boolean isEnabled(int position) {
        // Only a header position reaches exactly zero in this walk, so every other position, even
        // one past the end, is reported enabled.
        for (ListItemAdapter section : sections) {
            int size = section.getCount() + 1;
            if (position == 0) {
                return false;
            }
            position = position - size;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the list's click position to this adapter's row index, then hands the section
        // its in-section index converted back through ListPositions; a header click finds no
        // section and is ignored.
        position = ListPositions.toItemPosition(parent, position);
        int pos = getPositionInSection(position);
        pos = ListPositions.toListPosition(parent, pos);
        AdapterView.OnItemClickListener section = getSectionForPosition(position);
        if (section != null) {
            section.onItemClick(parent, view, pos, id);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops with the final row on screen, that is when the first
        // visible index plus the visible count equals the total.
        if (visibleItemCount > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (firstVisibleItem + visibleItemCount != totalItemCount) {
                return;
            }
            Object object = getItem(getCount() - 1);
            if (!(object instanceof ListItem)) {
                return;
            }
            ListItem listItem = (ListItem)object;
            // Only a final row styled "NextPage" has its click behavior run; a header or any other
            // style does nothing.
            if ("NextPage".equals(listItem.style)) {
                listItem.executeOnClickBehavior();
            }
        }
    }

}
