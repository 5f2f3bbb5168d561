/*
 * Presents funds for a percent-to-percent transfer as rows of two kinds. Sell rows show a fund,
 * its current balance, a percentage formatted by CurrencyFormatter.formatPercent and a label.
 * Blocked rows show a fund, its balance and a button that explains the block in a dialog. Items of
 * both kinds share one List<Object> in the order added: getItemViewType maps each item's class to
 * TYPE_SELL or TYPE_BLOCKED, onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder casts the item to match its holder. Whole-row clicks go to the listener carried
 * by each item.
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

import app.common.ui.ThemeApplier;
import app.agreement.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

public class PercentTransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Distinct view-type ids; RecyclerView recycles holders only within the same id, so a sell
     * holder is never rebound with a blocked item.
     */
    private static final int TYPE_SELL = 1;
    private static final int TYPE_BLOCKED = 2;

    /**
     * Sell row data; sellPercent is a plain int and becomes text only when bound.
     */
    public static class PercentSellItem {
        private final String fundName;
        private final String currentBalance;
        private final int sellPercent;
        private final String sellPercentLabel;
        private final View.OnClickListener clickListener;

        public PercentSellItem(String fundName, String currentBalance, int sellPercent, String sellPercentLabel, View.OnClickListener clickListener) {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.sellPercent = sellPercent;
            this.sellPercentLabel = sellPercentLabel;
            this.clickListener = clickListener;
        }

    }

    /**
     * Data for a fund that cannot be sold here; blockedMessage appears only in the dialog, not in
     * the row.
     */
    public static class BlockedItem {
        private final String fundName;
        private final String currentBalance;
        private final String blockedMessage;
        private final View.OnClickListener clickListener;

        public BlockedItem(String fundName, String currentBalance, String blockedMessage, View.OnClickListener clickListener) {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.blockedMessage = blockedMessage;
            this.clickListener = clickListener;
        }
    }

    private static class PercentSellViewHolder extends RecyclerView.ViewHolder {
        private final TextView fundName;
        private final TextView currentBalance;
        private final TextView sellPercent;
        private final TextView sellPercentLabel;

        /**
         * Row root, needed so bindItem can set the item's listener on the whole row.
         */
        private final View view;
        private final ThemeApplier colorManager;

        private PercentSellViewHolder(View view, ThemeApplier colorManager) {
            super(view);
            this.view = view;
            this.fundName = view.findViewById(R.id.textview_investmentstransferpercenttopercentsellitem_fundname);
            this.currentBalance = view.findViewById(R.id.textview_investmentstransferpercenttopercentsellitem_currentbalance);
            this.sellPercent = view.findViewById(R.id.textview_investmentstransferpercenttopercentsellitem_sellpercent);
            this.sellPercentLabel = view.findViewById(R.id.textview_investmentstransferpercenttopercentsellitem_sellpercentlabel);
            this.colorManager = colorManager;
        }

        private void bindItem(PercentSellItem item) {
            this.fundName.setText(item.fundName);
            colorManager.setPrimaryTextColor(this.fundName);
            this.currentBalance.setText(item.currentBalance);
            colorManager.setSecondaryTextColor(this.currentBalance);
            // The int percent is passed to CurrencyFormatter.formatPercent at bind time, so the
            // item holds no formatted text for it.
            this.sellPercent.setText(CurrencyFormatter.formatPercent(item.sellPercent));
            colorManager.setSecondaryTextColor(this.sellPercent);
            this.sellPercentLabel.setText(item.sellPercentLabel);
            colorManager.setSecondaryTextColor(this.sellPercentLabel);

            // Set on every bind, replacing whatever listener the recycled row had before.
            this.view.setOnClickListener(item.clickListener);
        }

        static void bind(PercentSellViewHolder holder, PercentSellItem item) {
            holder.bindItem(item);
        }
    }

    private static class PercentBlockedViewHolder extends RecyclerView.ViewHolder {
        private final TextView fundName;
        private final TextView currentBalance;
        private final MaterialButton blockButton;
        private final View view;
        private final ThemeApplier colorManager;

        private PercentBlockedViewHolder(View view, ThemeApplier colorManager) {
            super(view);
            this.view = view;
            this.fundName = view.findViewById(R.id.textview_investmentstransferpercenttopercentsellblockeditem_fundname);
            this.currentBalance = view.findViewById(R.id.textview_investmentstransferpercenttopercentsellblockeditem_currentbalance);
            this.blockButton = view.findViewById(R.id.button_investmentstransferpercenttopercentsellblockeditem_blocked);

            this.colorManager = colorManager;
        }

        private void bindItem(BlockedItem item) {
            fundName.setText(item.fundName);
            colorManager.setPrimaryTextColor(fundName);
            currentBalance.setText(item.currentBalance);
            colorManager.setSecondaryTextColor(currentBalance);
            colorManager.setButtonTextColor(blockButton);
            // Capturing item here ties the dialog to the item bound now, not to whichever item the
            // row held when the holder was created.
            blockButton.setOnClickListener(view -> showBlockedPopup(item, view));
            // Because the button handles its own taps, the item's listener receives only taps on
            // the rest of the row.
            this.view.setOnClickListener(item.clickListener);
        }

        private void showBlockedPopup(BlockedItem item, View view) {
            // Takes the context from the row's root view and shows the item's blockedMessage under
            // a fixed title with one OK button.
            new AlertDialog.Builder(this.view.getContext())
                    .setTitle(R.string.investmentstransferpercenttopercentsellblockeditem_blockedpopuptitle)
                    .setMessage(item.blockedMessage)
                    .setPositiveButton(android.R.string.ok, PercentBlockedViewHolder::onPopupConfirmed)
                    .create()
                    .show();
        }

        private static void onPopupConfirmed(DialogInterface dialog, int which) {
            // The dialog closes itself; nothing else to do.
        }

        static void bind(PercentBlockedViewHolder viewHolder, BlockedItem item) {
            viewHolder.bindItem(item);
        }
    }

    /**
     * Ordered mix of PercentSellItem and BlockedItem; the private addItem keeps any other class
     * out.
     */
    private final List<Object> items;
    private final ThemeApplier colorManager;

    public PercentTransferAdapter(ThemeApplier colorManager) {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    /**
     * Announces only the new last position, size - 1; for example, adding to two items announces
     * position 2.
     */
    private void addItem(Object item) {
        this.items.add(item);
        this.notifyItemInserted(this.items.size() - 1);
    }

    public void addBlockedItem(BlockedItem item) {
        addItem(item);
    }

    public void addSellItem(PercentSellItem item) {
        addItem(item);
    }

    public void clearItems() {
        this.items.clear();
        // Removes both kinds at once, and every position is invalidated since none remain.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = this.items.get(position);
        if (item instanceof PercentSellItem) {
            return TYPE_SELL;
        }
        else if (item instanceof BlockedItem) {
            return TYPE_BLOCKED;
        }
        // Reached only by an item of neither class, for example a null passed to an adder.
        throw new IllegalStateException("Unexpected position: " + position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = this.items.get(position);
        // The holder was created for this position's view type, so its class decides the cast.
        if (holder instanceof PercentSellViewHolder) {
            PercentSellViewHolder.bind((PercentSellViewHolder) holder, (PercentSellItem) item);
        }
        else if (holder instanceof PercentBlockedViewHolder) {
            PercentBlockedViewHolder.bind((PercentBlockedViewHolder) holder, (BlockedItem) item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_SELL:
                View viewSell = inflater.inflate(R.layout.item_investmentstransferpercenttopercentsell, parent, false);
                return new PercentSellViewHolder(viewSell, this.colorManager);
            case TYPE_BLOCKED:
                View viewBlocked = inflater.inflate(R.layout.item_investmentstransferpercenttopercentsellblocked, parent, false);
                return new PercentBlockedViewHolder(viewBlocked, this.colorManager);
            default:
                // Only TYPE_SELL and TYPE_BLOCKED come from getItemViewType; any other value stops
                // here.
                throw new IllegalStateException("Unexpected viewType: " + viewType);
        }
    }
}
