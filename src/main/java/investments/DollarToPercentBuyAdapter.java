/*
 * Lists funds that a dollar amount can be moved into, mixing two kinds of row in one list:
 * selectable buy rows and blocked rows. Items are stored as plain Objects in insertion order.
 * getItemViewType maps each item to 1 (buy) or 2 (blocked), onCreateViewHolder inflates the layout
 * for that number, and onBindViewHolder picks the cast from the holder's class, so all three must
 * agree. Both kinds of row pass a tap to the item's own listener, and blocked rows add a button
 * that opens a dialog showing the item's message. One ThemeApplier colors every row.
 */
package investments;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.agreement.util.CurrencyFormatter;
import app.common.ui.ThemeApplier;
import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;

import java.util.ArrayList;
import java.util.List;

public class DollarToPercentBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values for a selectable row. The balance arrives as already formatted text, while the
     * percent is an int that CurrencyFormatter turns into text at bind time.
     */
    public static class BuyItem {
        public BuyItem(String fundName,
                       String currentBalance,
                       int buyPercent,
                       String label,
                       View.OnClickListener onClick) {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.buyPercent = buyPercent;
            this.label = label;
            this.onClick = onClick;
        }

        private final String fundName;
        private final String currentBalance;
        private final int buyPercent;
        private final String label;
        private final View.OnClickListener onClick;
    }

    /**
     * Values for a row whose fund cannot be bought. The message never appears in the row itself
     * and is shown only in the dialog opened by the row's button.
     */
    public static class BlockedItem {
        public BlockedItem(String fundName,
                           String currentBalance,
                           String message,
                           View.OnClickListener onClick) {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.message = message;

            this.onClick = onClick;
        }

        private final String fundName;
        private final String currentBalance;
        private final String message;
        private final View.OnClickListener onClick;
    }

    public DollarToPercentBuyAdapter(ThemeApplier colorManager) {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    /**
     * Because this method is private, only the two typed add methods can fill the list, which
     * keeps every stored item a BuyItem or a BlockedItem. The new item is last, so the notified
     * position is the size minus one: adding a fourth item reports position 3.
     */
    private void addItem(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addBlockedItem(BlockedItem item) {
        addItem(item);
    }

    public void addBuyItem(BuyItem item) {
        addItem(item);
    }

    public void clear() {
        items.clear();
        // All rows are removed together, so the whole data set is reported as changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The numbers 1 and 2 are shared with onCreateViewHolder; changing them on one side only
        // makes row creation throw.
        Object item = items.get(position);
        if (item instanceof BuyItem) {
            return 1;
        } else if (item instanceof BlockedItem) {
            return 2;
        }

        // Reached only if the list holds some other type, which the add methods do not allow.
        throw new IllegalStateException("Unexpected position: " + position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_investmentstransferdollartopercentbuy, parent, false);
                return new BuyViewHolder(view, colorManager);
            case 2:
                view = inflater.inflate(R.layout.item_investmentstransferdollartopercentbuyblocked, parent, false);
                return new BlockedViewHolder(view, colorManager);
        }

        // Any view type other than the two returned by getItemViewType ends here.
        throw new IllegalStateException("Unexpected viewType: " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder was created for this position's view type, so its class shows which cast to
        // apply to the item.
        Object item = items.get(position);
        if (holder instanceof BuyViewHolder) {
            ((BuyViewHolder) holder).bind((BuyItem) item);
        } else if (holder instanceof BlockedViewHolder) {
            ((BlockedViewHolder) holder).bind((BlockedItem) item);
        }
    }

    /**
     * Caches a buy row's views and keeps the row view so bind can attach the item's click listener
     * to the whole row.
     */
    private static class BuyViewHolder extends RecyclerView.ViewHolder {

        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final TextView buyPercentView;
        private final TextView labelView;
        private final View itemView;
        private final ThemeApplier colorManager;

        private BuyViewHolder(@NonNull View itemView, ThemeApplier colorManager) {
            super(itemView);

            this.itemView = itemView;
            fundNameView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentbuyitem_fundname);
            currentBalanceView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentbuyitem_currentbalance);
            buyPercentView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentbuyitem_buypercent);
            labelView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentbuyitem_buypercentlabel);
            this.colorManager = colorManager;
        }

        /**
         * Every view is reset on each bind so a recycled holder keeps nothing from its previous
         * row. Setting the listener each time also replaces the one left by the last row bound
         * here.
         */
        private void bind(BuyItem item) {
            fundNameView.setText(item.fundName);
            colorManager.setAccentTextColor(fundNameView);

            currentBalanceView.setText(item.currentBalance);
            colorManager.setSecondaryTextColor(currentBalanceView);

            buyPercentView.setText(CurrencyFormatter.formatPercent(item.buyPercent));
            colorManager.setSecondaryTextColor(buyPercentView);

            labelView.setText(item.label);
            colorManager.setSecondaryTextColor(labelView);

            itemView.setOnClickListener(item.onClick);
        }

    }

    private static class BlockedViewHolder extends RecyclerView.ViewHolder {

        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final MaterialButton blockedButton;
        private final View itemView;
        private final ThemeApplier colorManager;

        private BlockedViewHolder(@NonNull View itemView, ThemeApplier colorManager) {
            super(itemView);

            this.itemView = itemView;
            fundNameView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentbuyblockeditem_fundname);
            currentBalanceView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentbuyblockeditem_currentbalance);
            blockedButton = itemView.findViewById(R.id.button_investmentstransferdollartopercentbuyblockeditem_blocked);
            this.colorManager = colorManager;
        }

        /**
         * The button and the rest of the row react differently: the button opens the message
         * dialog, while a tap elsewhere on the row goes to the item's own listener. The button's
         * lambda captures the item being bound now, and a later rebind replaces it with the new
         * row's item.
         */
        private void bind(BlockedItem item) {
            fundNameView.setText(item.fundName);
            colorManager.setAccentTextColor(fundNameView);

            currentBalanceView.setText(item.currentBalance);
            colorManager.setSecondaryTextColor(currentBalanceView);

            colorManager.setButtonTextColor(blockedButton);
            blockedButton.setOnClickListener(view -> showBlockedPopup(item, view));
            itemView.setOnClickListener(item.onClick);
        }

        /**
         * The dialog is built from the row's context, so it opens over the screen that hosts the
         * list. The view argument is not used.
         */
        private void showBlockedPopup(BlockedItem item, View view) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.investmentstransferdollartopercentbuyblockeditem_blockedpopuptitle)
                    .setMessage(item.message)
                    .setPositiveButton(android.R.string.ok, BlockedViewHolder::onDialogOk)
                    .create()
                    .show();
        }

        /**
         * Does nothing; the OK button only closes the dialog.
         */
        private static void onDialogOk(DialogInterface dialogInterface, int which) {
        }
    }

    /**
     * Given to every holder when it is created.
     */
    private final ThemeApplier colorManager;
    private final List<Object> items;
}
