/*
 * Backs a ListView of reimbursement entries and chooses a row kind per item. Items whose content
 * equals CONTENT_NEXTREIMBURSEMENT get a next-reimbursement row, and every other content gets a
 * view-more row. Each row shows only the first entry of the item's lines. The adapter is also the
 * list's click listener: clickable items open a screen through the ScreenActivity, with the screen
 * type taken from the same content value, while items whose getIsClickable is false are disabled.
 */
package investments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import app.common.ui.ThemeApplier;

import java.util.List;

public class ReimbursementListAdapter extends ArrayAdapter<ListItem> implements AdapterView.OnItemClickListener {

    private static final int TYPE_NEXTREIMBURSEMENT = 0;
    private static final int TYPE_VIEWMORE = 1;

    /**
     * Content keys compared with ListItem.content, both to choose the row layout and to choose the
     * screen type on click.
     */
    private static final String CONTENT_VIEWMORE = "MessageCenterMiddleScreenViewMore";
    private static final String CONTENT_NEXTREIMBURSEMENT = "MessageCenterMiddleScreenNextReimbursement";

    private final ScreenActivity activity;
    private final ThemeApplier colorManager;

    public ReimbursementListAdapter(Context context, List<ListItem> items, ScreenActivity activity, ThemeApplier colorManager) {
        super(context, R.layout.item_nextreimbursement, items);
        this.activity = activity;
        this.colorManager = colorManager;
    }

    private boolean isNextReimbursement(ListItem listItem) {
        // Calls equals on the constant, so a null content compares false and gives a view-more
        // row.
        return CONTENT_NEXTREIMBURSEMENT.equals(listItem.content);
    }

    private View bindNextReimbursementView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row gets no layout params from the list; a non-null
            // convertView is reused as given.
            convertView = inflater.inflate(R.layout.item_nextreimbursement, null);
        }
        ListItem item = this.getItem(position);
        // The row is filled only when the item has at least one line, and only the first line's
        // name and value are shown.
        if ((item != null) && (item.lines != null) && !(item.lines.isEmpty())) {
            TextView label = convertView.findViewById(R.id.textview_nextreimbursement_planname);
            label.setText(item.lines.get(0).name);
            // The plan name colour depends on whether the item is clickable, the same flag
            // isEnabled reports.
            this.colorManager.setConditionalTextColor(label, item.getIsClickable());
            label = convertView.findViewById(R.id.textview_nextreimbursement_dollaramount);
            label.setText(item.lines.get(0).value);
            this.colorManager.setSecondaryTextColor(label);
        }
        return convertView;
    }

    /**
     * Content values that match neither key, or none, open a generic screen.
     */
    private ScreenType parseItemType(String type) {
        if (type == null) {
            return ScreenType.Generic;
        }
        switch(type) {
            case CONTENT_VIEWMORE:
                return ScreenType.Html;
            case CONTENT_NEXTREIMBURSEMENT:
                return ScreenType.Account;
            default:
                return ScreenType.Generic;
        }
    }

    private View bindViewMoreView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_nextreimbursementviewmore, null);
        }
        ListItem item = this.getItem(position);
        if ((item != null) && (item.lines != null) && !(item.lines.isEmpty())) {
            TextView label = convertView.findViewById(R.id.textview_nextreimbursement_viewmore);
            label.setText(item.lines.get(0).name);
            this.colorManager.setPrimaryTextColor(label);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return this.isNextReimbursement(this.getItem(position)) ? TYPE_NEXTREIMBURSEMENT : TYPE_VIEWMORE;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values from getItemViewType, 0 and 1, for ListView to
        // recycle rows by type.
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.getItemViewType(position) == TYPE_NEXTREIMBURSEMENT ? this.bindNextReimbursementView(position, convertView, parent) : this.bindViewMoreView(position, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        ListItem item = this.getItem(position);
        return (item != null) && item.getIsClickable();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position the list reports is passed through ListPositions.toItemPosition before it
        // is used with getItem.
        position = ListPositions.toItemPosition(parent, position);
        ListItem item = this.getItem(position);
        // For example, a CONTENT_VIEWMORE item opens an Html screen and a
        // CONTENT_NEXTREIMBURSEMENT item an Account screen.
        this.activity.openScreenOfType(item.getUri(), item.screenTitle, this.parseItemType(item.content));
    }

}
