/*
 * Lists funds for a custom one-time sell and mixes two row kinds in one list. Sell rows show a
 * fund, its current balance, a currency-formatted sell amount and a label. Blocked rows show a
 * fund, its balance and a button that opens an explanatory dialog. Both kinds are stored in a
 * single List<Object>: getItemViewType picks TYPE_SELL or TYPE_BLOCKED by the item's class,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the item
 * to the kind its holder expects. Each row's click listener comes from its item, while the shared
 * ThemeApplier colours the text.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OneTimeSellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder. The two must stay
     * distinct so each kind gets its own layout and recycled holders of one kind are never rebound
     * with the other.
     */
    private static final int TYPE_SELL = 1;

    private static final int TYPE_BLOCKED = 2;

    /**
     * Data for a sell row; clickListener is set on the row's root view on each bind.
     */
    public static class OneTimeSellItem {
        private final String fundName;
        private final String currentBalance;
        private final BigDecimal sellAmount;
        private final String sellDollarAmountLabel;
        private final View.OnClickListener clickListener;

        public OneTimeSellItem(String fundName, String currentBalance, BigDecimal sellAmount, String sellDollarAmountLabel, View.OnClickListener clickListener) {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.sellAmount = sellAmount;
            this.sellDollarAmountLabel = sellDollarAmountLabel;
            this.clickListener = clickListener;
        }
    }

    /**
     * Data for a row that cannot be sold; blockedMessage appears only in the dialog opened by the
     * row's button, not in the row itself.
     */
    public static class OneTimeSellBlockedItem {
        private final String fundName;
        private final String currentBalance;
        private final String blockedMessage;
        private final View.OnClickListener clickListener;

        public OneTimeSellBlockedItem(String fundName, String currentBalance, String blockedMessage, View.OnClickListener clickListener) {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.blockedMessage = blockedMessage;
            this.clickListener = clickListener;
        }
    }

    private static class OneTimeSellViewHolder extends RecyclerView.ViewHolder {
        private final TextView fundName;
        private final TextView currentBalance;
        private final TextView sellDollarAmount;
        private final TextView sellDollarAmountLabel;

        /**
         * Root view of the row, kept so bindItem can attach the item's click listener to the whole
         * row.
         */
        private final View view;
        private final ThemeApplier colorManager;

        private OneTimeSellViewHolder(View view, ThemeApplier colorManager) {
            super(view);
            this.view = view;
            this.fundName = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomitem_fundname);
            this.currentBalance = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomitem_currentbalance);
            this.sellDollarAmount = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomitem_selldollaramount);
            this.sellDollarAmountLabel = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomitem_selldollaramountlabel);

            this.colorManager = colorManager;
        }

        private void bindItem(OneTimeSellItem item) {
            this.fundName.setText(item.fundName);
            colorManager.setPrimaryTextColor(this.fundName);
            this.currentBalance.setText(item.currentBalance);
            colorManager.setSecondaryTextColor(this.currentBalance);
            this.sellDollarAmount.setText(CurrencyFormatter.formatCurrency(item.sellAmount));
            colorManager.setSecondaryTextColor(this.sellDollarAmount);
            this.sellDollarAmountLabel.setText(item.sellDollarAmountLabel);
            colorManager.setSecondaryTextColor(this.sellDollarAmountLabel);

            // Replaced on every bind, so a recycled row never keeps the listener of the item it
            // showed before.
            this.view.setOnClickListener(item.clickListener);
        }

        static void bind(OneTimeSellViewHolder holder, OneTimeSellItem item) {
            holder.bindItem(item);
        }
    }

    private static class OneTimeSellBlockedViewHolder extends RecyclerView.ViewHolder {
        private final TextView fundName;
        private final TextView currentBalance;
        private final MaterialButton blockButton;
        private final View view;
        private final ThemeApplier colorManager;

        private OneTimeSellBlockedViewHolder(View view, ThemeApplier colorManager) {
            super(view);
            this.view = view;
            this.fundName = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomblockeditem_fundname);
            this.currentBalance = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomblockeditem_currentbalance);
            this.blockButton = view.findViewById(R.id.button_investmentsonetimetransfersellcustomblockeditem_blocked);

            this.colorManager = colorManager;
        }

        private void bindItem(OneTimeSellBlockedItem item) {
            fundName.setText(item.fundName);
            colorManager.setPrimaryTextColor(fundName);
            currentBalance.setText(item.currentBalance);
            colorManager.setSecondaryTextColor(currentBalance);
            colorManager.setButtonTextColor(blockButton);
            // The lambda captures this bind's item, so the dialog shows the message of the item
            // now in the row, even after recycling.
            blockButton.setOnClickListener(view -> showBlockedPopup(item, view));
            // The button handles its own taps and opens the dialog; taps elsewhere on the row go
            // to the item's listener.
            this.view.setOnClickListener(item.clickListener);
        }

        private void showBlockedPopup(OneTimeSellBlockedItem item, View view) {
            // Uses the row's context, titles the dialog with a fixed string and shows the item's
            // blockedMessage with a single OK button.
            new AlertDialog.Builder(this.view.getContext())
                    .setTitle(R.string.investmentsonetimetransfersellcustomblockeditem_blockedpopuptitle)
                    .setMessage(item.blockedMessage)
                    .setPositiveButton(android.R.string.ok, OneTimeSellBlockedViewHolder::onPopupConfirmed)
                    .create()
                    .show();
        }

        private static void onPopupConfirmed(DialogInterface dialog, int which) {
            // The dialog closes itself; nothing else to do.
        }

        static void bind(OneTimeSellBlockedViewHolder viewHolder, OneTimeSellBlockedItem item) {
            viewHolder.bindItem(item);
        }
    }

    /**
     * Holds both item kinds in insertion order; only the typed add methods can put items here,
     * which keeps the class check in getItemViewType complete.
     */
    private final List<Object> items;
    private final ThemeApplier colorManager;

    public OneTimeSellAdapter(ThemeApplier colorManager) {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    /**
     * Private, so the list gains items only as OneTimeSellItem or OneTimeSellBlockedItem through
     * the two public adders; the insert is announced at index size - 1.
     */
    private void addItem(Object item) {
        this.items.add(item);
        this.notifyItemInserted(this.items.size() - 1);
    }

    public void addBlockedItem(OneTimeSellBlockedItem item) {
        addItem(item);
    }

    public void addSellItem(OneTimeSellItem item) {
        addItem(item);
    }

    public void clearItems() {
        this.items.clear();
        // Rows of both kinds are dropped together; every position is invalidated because none
        // remain.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = this.items.get(position);
        if (item instanceof OneTimeSellItem) {
            return TYPE_SELL;
        }
        else if (item instanceof OneTimeSellBlockedItem) {
            return TYPE_BLOCKED;
        }
        // Reached only for an item of neither class, such as a null passed to one of the adders.
        throw new IllegalStateException("Unexpected position: " + position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = this.items.get(position);
        // RecyclerView hands over a holder created for this position's view type, so the holder's
        // class tells which item class to cast to.
        if (holder instanceof OneTimeSellViewHolder) {
            OneTimeSellViewHolder.bind((OneTimeSellViewHolder) holder, (OneTimeSellItem) item);
        }
        else if (holder instanceof OneTimeSellBlockedViewHolder) {
            OneTimeSellBlockedViewHolder.bind((OneTimeSellBlockedViewHolder) holder, (OneTimeSellBlockedItem) item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_SELL:
                View viewSell = inflater.inflate(R.layout.item_investmentsonetimetransfersellcustom, parent, false);
                return new OneTimeSellViewHolder(viewSell, this.colorManager);
            case TYPE_BLOCKED:
                View viewBlocked = inflater.inflate(R.layout.item_investmentsonetimetransfersellcustomblocked, parent, false);
                return new OneTimeSellBlockedViewHolder(viewBlocked, this.colorManager);
            default:
                // Any type other than the two constants returned by getItemViewType ends here.
                throw new IllegalStateException("Unexpected viewType: " + viewType);
        }
    }
}
