/*
 * RecyclerView adapter that mixes realignable fund rows and blocked fund rows in one Object list.
 * getItemViewType picks VIEWTYPE_REALIGN or VIEWTYPE_REALIGNBLOCKED from each item's class, and
 * onCreateViewHolder inflates the layout for that code. onBindViewHolder then casts the item to
 * what its holder expects. These steps must stay in step: an item of another class, or a view type
 * other than 1 or 2, throws IllegalStateException. Rows are appended one at a time by add and
 * dropped all together by clear.
 */
package investments;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;

import app.agreement.util.CurrencyFormatter;
import app.common.ui.ThemeApplier;

import java.util.ArrayList;
import java.util.List;

public class RealignAdapter2
extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row for a fund whose allocation can change: shows the fund name, the current percent as
     * given, the new percent formatted, and a label.
     */
    private static class RealignItemViewHolder extends RecyclerView.ViewHolder {

        private final View view;
        private final TextView nameView;
        private final TextView currentPercentView;
        private final TextView newPercentView;
        private final TextView newPercentLabelView;
        private final ThemeApplier colorManager;

        private RealignItemViewHolder(View view, final ThemeApplier colorManager) {
            super(view);
            this.view = view;
            nameView = view.findViewById(R.id
                    .textview_investmentsrealignandupdateitem_fundname);
            currentPercentView = view.findViewById(R.id
                    .textview_investmentsrealignandupdateitem_currentpercent);
            newPercentView = view.findViewById(R.id
                    .textview_investmentsrealignandupdateitem_newpercent);
            newPercentLabelView = view.findViewById(R.id
                    .textview_investmentsrealignandupdateitem_newpercentlabel);
            this.colorManager = colorManager;
        }

        private void bind(final RealignItem item) {
            nameView.setText(item.getName());
            colorManager.setAccentTextColor(nameView);
            currentPercentView.setText(item.getCurrentPercent());
            colorManager.setSecondaryTextColor(currentPercentView);
            // newPercent is an int passed to CurrencyFormatter.formatPercent, whereas
            // currentPercent arrives as a preformatted String and is shown unchanged.
            newPercentView.setText(CurrencyFormatter.formatPercent(item.getNewPercent()));
            colorManager.setSecondaryTextColor(newPercentView);
            newPercentLabelView.setText(item.getNewPercentLabel());
            colorManager.setSecondaryTextColor(newPercentLabelView);
            // Reset on every bind so that a recycled row carries its new item's listener,
            // including null.
            view.setOnClickListener(item.getOnClickListener());
        }

        /**
         * Static entry used by onBindViewHolder; it forwards to the private bind.
         */
        static void bindItem(final RealignItemViewHolder holder, final RealignItem item) {
            holder.bind(item);
        }
    }

    /**
     * Immutable data for a realign row; newPercent is stored as an int and only turned into text
     * during bind.
     */
    public static class RealignItem {

        private final String name;
        private final String currentPercent;
        private final int newPercent;
        private final String newPercentLabel;
        private final View.OnClickListener onClick;

        public  RealignItem(
                final String name, final String currentPercent, final int newPercent,
                final String newPercentLabel, final View.OnClickListener onClick) {
            this.name = name;
            this.currentPercent = currentPercent;
            this.newPercent = newPercent;
            this.newPercentLabel = newPercentLabel;
            this.onClick = onClick;
        }

        String getName() {
            return name;
        }

        String getCurrentPercent() {
            return currentPercent;
        }

        int getNewPercent() {
            return newPercent;
        }

        String getNewPercentLabel() {
            return newPercentLabel;
        }

        View.OnClickListener getOnClickListener() {
            return onClick;
        }
    }

    /**
     * Row for a blocked fund: shows the name and current percent plus a button that opens a dialog
     * with the item's message. The row itself keeps the item's own click listener.
     */
    private static class RealignBlockedViewHolder extends RecyclerView.ViewHolder {

        private final View view;
        private final TextView nameView;
        private final TextView currentPercentView;
        private final MaterialButton blockedButton;
        private final ThemeApplier colorManager;

        private RealignBlockedViewHolder(View view, final ThemeApplier colorManager) {
            super(view);
            this.view = view;
            nameView = view.findViewById(R.id
                    .textview_investmentsrealignandupdateblockeditem_fundname);
            currentPercentView = view.findViewById(R.id
                    .textview_investmentsrealignandupdateblockeditem_currentpercent);
            blockedButton = view.findViewById(R.id
                    .button_investmentsrealignandupdateblockeditem_blocked);
            this.colorManager = colorManager;
        }

        private void bind(final RealignBlockedItem item) {
            nameView.setText(item.getName());
            colorManager.setAccentTextColor(nameView);
            currentPercentView.setText(item.getCurrentPercent());
            colorManager.setSecondaryTextColor(currentPercentView);
            colorManager.setButtonTextColor(blockedButton);
            // The lambda closes over this item, so a rebound row shows its current item's message.
            // Its view parameter hides the field, and showBlockedPopup takes the context from the
            // field instead.
            blockedButton.setOnClickListener(view -> showBlockedPopup(item, view));
            view.setOnClickListener(item.getOnClickListener());
        }

        private void showBlockedPopup(final RealignBlockedItem item, final View view) {

            // Dialog built on the row's context with one OK button. onPopupConfirm is empty, so OK
            // just closes the dialog through AlertDialog's default dismissal.
            new AlertDialog.Builder(this.view.getContext())
                    .setTitle(R.string
                            .investmentsrealignandupdateblockeditem_blockedpopuptitle)
                    .setMessage(item.getMessage())
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            onPopupConfirm(dialog, which))
                    .create()
                    .show();
        }

        /**
         * Static entry that onBindViewHolder calls; it forwards to the private bind.
         */
        static void bindItem(
                final RealignBlockedViewHolder holder, final RealignBlockedItem item) {
            holder.bind(item);
        }

        private static void onPopupConfirm(DialogInterface dialogInterface, int i) {
        }
    }

    /**
     * Immutable data for a blocked row; message is the popup text.
     */
    public static class RealignBlockedItem {

        private final String name;
        private final String currentPercent;
        private final String message;
        private final View.OnClickListener onClick;

        public RealignBlockedItem(
                final String name, final String currentPercent, final String message,
                final View.OnClickListener onClick) {
            this.name = name;
            this.currentPercent = currentPercent;
            this.message = message;
            this.onClick = onClick;
        }

        String getName() {
            return name;
        }

        String getCurrentPercent() {
            return currentPercent;
        }

        String getMessage() {
            return message;
        }

        View.OnClickListener getOnClickListener() {
            return onClick;
        }
    }

    /**
     * Codes produced by getItemViewType and switched on in onCreateViewHolder; the two must stay
     * distinct.
     */
    private static final int VIEWTYPE_REALIGN = 1;
    private static final int VIEWTYPE_REALIGNBLOCKED = 2;

    /**
     * Holds RealignItem and RealignBlockedItem objects in display order; the shared Object type is
     * why view types come from run-time class checks.
     */
    private final List<Object> items;
    private final ThemeApplier themeApplier;

    /**
     * Starts with no rows; every holder created gets this ThemeApplier.
     */
    public RealignAdapter2(final ThemeApplier themeApplier) {
        this.themeApplier = themeApplier;
        this.items = new ArrayList<>();
    }

    /**
     * Appends, then calls notifyItemInserted with the new last index, e.g. 0 for the first item and 2 for the
     * third.
     */
    private void add(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addBlockedItem(final RealignBlockedItem item) {
        add(item);
    }

    public void addItem(final RealignItem item) {
        add(item);
    }

    /**
     * Drops all rows and reports the whole data set as changed.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        final LayoutInflater inflater =
                LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEWTYPE_REALIGN:
                return new RealignItemViewHolder(
                        inflater.inflate(R.layout.item_investmentsrealignandupdate, parent, false),
                        themeApplier);
            case VIEWTYPE_REALIGNBLOCKED:
                return new RealignBlockedViewHolder(
                        inflater.inflate(R.layout.item_investmentsrealignandupdateblocked,
                                parent, false), themeApplier);
            default:
                // Only reachable with a code that is neither VIEWTYPE_REALIGN nor
                // VIEWTYPE_REALIGNBLOCKED, and getItemViewType returns only those two.
                throw new IllegalStateException("Unexpected viewType: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);

        // Dispatch follows the holder's class. The item cast holds only because getItemViewType
        // picked that holder from the same item's class; otherwise it would throw
        // ClassCastException.
        if (holder instanceof RealignItemViewHolder) {
            RealignItemViewHolder
                    .bindItem((RealignItemViewHolder) holder, (RealignItem) item);
        } else if (holder instanceof RealignBlockedViewHolder) {
            RealignBlockedViewHolder
                    .bindItem((RealignBlockedViewHolder) holder, (RealignBlockedItem) item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = items.get(position);

        // Example: addBlockedItem(x) and then addItem(y) give VIEWTYPE_REALIGNBLOCKED (2) at
        // position 0 and VIEWTYPE_REALIGN (1) at position 1.
        if (item instanceof RealignItem) {
            return VIEWTYPE_REALIGN;
        } else if (item instanceof RealignBlockedItem) {
            return VIEWTYPE_REALIGNBLOCKED;
        } else {
            throw new IllegalStateException("Unexpected position: " + position);
        }
    }
}
