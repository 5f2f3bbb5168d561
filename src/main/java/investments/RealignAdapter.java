/*
 * Shows a RecyclerView list of fund rows in two forms: rows that show a new percentage, and
 * blocked rows whose button opens a dialog with a message. Callers clear the adapter and append
 * rows one at a time, and items keeps both row kinds in insertion order. getItemViewType maps each
 * item to type 1 or 2, onCreateViewHolder inflates the layout for that type, and onBindViewHolder
 * casts the item by holder class and passes it to that holder's static bind. The shared
 * ThemeApplier colors every text view and button at bind time.
 */
package investments;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.agreement.util.CurrencyFormatter;
import app.common.ui.ThemeApplier;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The type numbers 1 and 2 appear in both getItemViewType and onCreateViewHolder and must stay in
 * step, because onBindViewHolder casts the item according to the holder class that creation
 * produced.
 */
public class RealignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ThemeApplier viewHelper;
    /**
     * Holds only RealignRow and BlockedRow objects; any other type makes getItemViewType throw
     * when that position is shown.
     */
    private final List<Object> items;

    public RealignAdapter(ThemeApplier viewHelper) {
        this.viewHelper = viewHelper;
        items = new ArrayList<>();
    }

    /**
     * Removes every row and redraws the whole list with notifyDataSetChanged, since no narrower
     * range is reported.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and reports only that one new index, e.g. the third row added is
     * announced at position 2, so existing rows are not rebound.
     */
    private void addItem(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addBlockedRow(BlockedRow blockedRow) {
        addItem(blockedRow);
    }

    public void addRealignRow(RealignRow realignRow) {
        addItem(realignRow);
    }

    ////////////////////
    // Adapter methods
    ////////////////////

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RealignRow is checked first; an item of neither kind gets an IllegalStateException
        // naming its position.
        Object item = items.get(position);
        if (item instanceof RealignRow) {
            return 1;
        } else if (item instanceof BlockedRow) {
            return 2;
        }
        throw new IllegalStateException("Unexpected position: " + position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        // The cast below relies on the holder having been created for this position's view type,
        // so a RealignItemViewHolder receives a RealignRow and a BlockedItemViewHolder a
        // BlockedRow.
        Object item = items.get(postion);
        if (viewHolder instanceof RealignItemViewHolder) {
            RealignItemViewHolder realignItemViewHolder = ((RealignItemViewHolder) viewHolder);
            RealignItemViewHolder.bind(realignItemViewHolder, (RealignRow) item);
        } else if (viewHolder instanceof BlockedItemViewHolder) {
            BlockedItemViewHolder blockedItemViewHolder = ((BlockedItemViewHolder) viewHolder);
            BlockedItemViewHolder.bind(blockedItemViewHolder, (BlockedRow) item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1: {
                // Inflated with attachToRoot false, because RecyclerView attaches the row view
                // itself.
                View view = inflater.inflate(R.layout.item_investmentsrealign, parent, false);
                return new RealignItemViewHolder(view, viewHelper);
            }
            case 2: {
                View view = inflater.inflate(R.layout.item_investmentsrealignblocked, parent, false);
                return new BlockedItemViewHolder(view, viewHelper);
            }
            default: {
                // Reached only if getItemViewType produced a value other than 1 or 2.
                throw new IllegalStateException("Unexpected viewType: " + viewType);
            }
        }
    }

    ////////////////////
    // Public helper classes
    ///////////////////

    public static class BlockedRow {

        /**
         * The fields are private but read directly by the view holders, which is allowed because
         * all are nested in the same outer class; currentPercent is shown exactly as given, and
         * blockedMessage appears only in the dialog.
         */
        private final String fundName;
        private final String currentPercent;
        private final String blockedMessage;
        private final View.OnClickListener onClickListener;

        public BlockedRow(
                String fundName,
                String currentPercent,
                String blockedMessage,
                View.OnClickListener onClickListener) {
            this.fundName = fundName;
            this.currentPercent = currentPercent;
            this.blockedMessage = blockedMessage;
            this.onClickListener = onClickListener;
        }
    }

    public static class RealignRow {

        private final String fundName;
        private final String currentPercent;
        /**
         * Unlike currentPercent, the new percentage is an int and is turned into text with
         * CurrencyFormatter.formatPercent at bind time.
         */
        private final int newPercent;
        private final String newPercentLabel;
        /**
         * Set on the whole row view at bind time, replacing whatever listener an earlier row left
         * on the same recycled holder.
         */
        private final View.OnClickListener onClickListener;

        public RealignRow(
                String fundName,
                String currentPercent,
                int newPercent,
                String newPercentLabel,
                View.OnClickListener onClickListener) {
            this.fundName = fundName;
            this.currentPercent = currentPercent;
            this.newPercent = newPercent;
            this.newPercentLabel = newPercentLabel;
            this.onClickListener = onClickListener;
        }
    }

    ////////////////////
    // View holders
    ///////////////////

    private static class RealignItemViewHolder extends RecyclerView.ViewHolder {

        // UI Components
        private final View rowView;
        private final TextView fundNameView;
        private final TextView currentPercentView;
        private final TextView newPercentView;
        private final TextView newPercentLabelView;

        private final ThemeApplier viewHelper;

        /**
         * Each child view is looked up once here, so bindRow, which runs on every rebind, only
         * sets text, colors and the listener.
         */
        private RealignItemViewHolder(View view, ThemeApplier viewHelper) {
            super(view);
            this.rowView = view;
            fundNameView = view.findViewById(R.id.textview_investmentsrealignitem_fundname);
            currentPercentView = view.findViewById(R.id.textview_investmentsrealignitem_currentpercent);
            newPercentView = view.findViewById(R.id.textview_investmentsrealignitem_newpercent);
            newPercentLabelView = view.findViewById(R.id.textview_investmentsrealignitem_newpercentlabel);
            this.viewHelper = viewHelper;
        }

        /**
         * The fund name gets the accent color and every other text the secondary color.
         */
        private void bindRow(RealignRow item) {
            fundNameView.setText(item.fundName);
            viewHelper.setAccentTextColor(fundNameView);
            currentPercentView.setText(item.currentPercent);
            viewHelper.setSecondaryTextColor(currentPercentView);
            newPercentView.setText(CurrencyFormatter.formatPercent(item.newPercent));
            viewHelper.setSecondaryTextColor(newPercentView);
            newPercentLabelView.setText(item.newPercentLabel);
            viewHelper.setSecondaryTextColor(newPercentLabelView);
            rowView.setOnClickListener(item.onClickListener);
        }

        /**
         * Static entry point used by onBindViewHolder; it forwards to the holder's own bindRow.
         */
        static void bind(RealignItemViewHolder holder, RealignRow item) {
            holder.bindRow(item);
        }
    }

    private static class BlockedItemViewHolder extends RecyclerView.ViewHolder {

        // UI Components
        private final View rowView;
        private final TextView fundNameView;
        private final TextView currentPercentView;
        private final MaterialButton blockedButton;

        private final ThemeApplier viewHelper;

        private BlockedItemViewHolder(View view, ThemeApplier viewHelper) {
            super(view);
            this.rowView = view;
            fundNameView = view.findViewById(R.id.textview_investmentsrealignblockeditem_fundname);
            currentPercentView = view.findViewById(R.id.textview_investmentsrealignblockeditem_currentpercent);
            blockedButton = view.findViewById(R.id.button_investmentsrealignblockeditem_blocked);
            this.viewHelper = viewHelper;
        }

        private void bindRow(BlockedRow item) {
            fundNameView.setText(item.fundName);
            viewHelper.setAccentTextColor(fundNameView);
            currentPercentView.setText(item.currentPercent);
            viewHelper.setSecondaryTextColor(currentPercentView);
            viewHelper.setButtonTextColor(blockedButton);
            // The button and the row have separate listeners: the button opens the blocked dialog,
            // while a row click goes to the caller's listener. A new lambda is set on each bind so
            // a recycled holder shows the current item's message, not an earlier one.
            blockedButton.setOnClickListener(
                    v -> showBlockedPopup(item, v)
            );
            rowView.setOnClickListener(item.onClickListener);
        }

        private void showBlockedPopup(BlockedRow item, View v) {
            // Built from the row view's context, so the dialog belongs to whatever hosts the list.
            new androidx.appcompat.app.AlertDialog.Builder(rowView.getContext())
                    .setTitle(R.string.investmentsrealignblockeditem_blockedpopuptitle)
                    .setMessage(item.blockedMessage)
                    .setPositiveButton(android.R.string.ok,
                            BlockedItemViewHolder::onBlockedPopupOk)
                    .create()
                    .show();
        }

        /**
         * The OK button is given a listener that does nothing; the dialog still closes, as an
         * AlertDialog dismisses itself when one of its buttons is pressed.
         */
        private static void onBlockedPopupOk(DialogInterface dialog, int which) {}

        static void bind(BlockedItemViewHolder holder, BlockedRow item) {
            holder.bindRow(item);
        }
    }
}
