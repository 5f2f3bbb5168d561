/*
 * Backs the percent-to-percent transfer buy list, which mixes two row kinds. BuyItem rows show a
 * fund, its balance, a formatted percentage and a label; BlockedItem rows show a fund, its balance
 * and a button that opens a dialog. Items are appended with addBuyItem or addBlockedItem into one
 * Object list kept in insertion order. getItemViewType turns each item's class into view type 1 or
 * 2, onCreateViewHolder inflates the layout for that number, and onBindViewHolder casts the holder
 * and item back to their classes to fill the row.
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

public class TransferPercentToPercentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final ThemeApplier colorManager;
    /**
     * Typed as Object so that both item classes can share one ordered list; the instanceof checks
     * and casts elsewhere restore the concrete type.
     */
    final private List<Object> items;

    public TransferPercentToPercentAdapter(ThemeApplier colorManager)
    {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    /**
     * Only the typed adders call this, so the list holds nothing but BuyItem and BlockedItem
     * objects. The item is appended, and its index, size minus one, is the single position
     * reported.
     */
    private void addItem(Object item)
    {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addBlockedItem(BlockedItem item)
    {
        addItem(item);
    }

    public void addBuyItem(BuyItem item)
    {
        addItem(item);
    }

    public void clear()
    {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The returned values must match the case labels in onCreateViewHolder: a BlockedItem at
        // position 2 gives 2, and case 2 inflates the blocked layout.
        Object item = items.get(position);
        if (item instanceof BuyItem)
            return 1;
        else if (item instanceof BlockedItem)
            return 2;

        // Cannot be reached while items enter only through the typed adders.
        throw new IllegalStateException("Unexpected position: " + position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        final Object item = items.get(position);
        // Trusts that RecyclerView pairs this position with a holder made for its view type, so
        // the holder's class also fixes the item's class; a mismatch would throw
        // ClassCastException at the cast.
        if (holder instanceof BuyItemViewHolder)
            BuyItemViewHolder.bindItem((BuyItemViewHolder) holder, (BuyItem) item);
        else if (holder instanceof BlockedItemViewHolder)
            BlockedItemViewHolder.bindItem((BlockedItemViewHolder) holder, (BlockedItem) item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType)
        {
            case 1:
                // Rows are inflated with attachToRoot false, so RecyclerView can attach them
                // itself while the parent still supplies the layout parameters.
                final View buyItem = inflater.inflate(R.layout.item_investmentstransferpercenttopercentbuy, parent, false);
                return new BuyItemViewHolder(buyItem, colorManager);

            case 2:
                final View blockedItem = inflater.inflate(R.layout.item_investmentstransferpercenttopercentbuyblocked, parent, false);
                return new BlockedItemViewHolder(blockedItem, colorManager);
        }

        throw new IllegalStateException("Unexpected viewType: " + viewType);
    }

    private static class BuyItemViewHolder extends RecyclerView.ViewHolder
    {
        private final View rowView;
        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final TextView buyPercentView;
        private final TextView buyPercentLabelView;

        private final ThemeApplier colorManager;

        private BuyItemViewHolder(View row, ThemeApplier colorManager)
        {
            super(row);
            this.rowView = row;

            this.fundNameView = row.findViewById(R.id.textview_investmentstransferpercenttopercentbuyitem_fundname);
            this.currentBalanceView = row.findViewById(R.id.textview_investmentstransferpercenttopercentbuyitem_currentbalance);
            this.buyPercentView = row.findViewById(R.id.textview_investmentstransferpercenttopercentbuyitem_buypercent);
            this.buyPercentLabelView = row.findViewById(R.id.textview_investmentstransferpercenttopercentbuyitem_buypercentlabel);

            this.colorManager = colorManager;
        }

        /**
         * A recycled holder keeps the last item's values until they are overwritten, so every view
         * and the row listener is set again. The int percent is converted to text by
         * CurrencyFormatter.formatPercent; the balance and label strings appear unchanged.
         */
        private void bind(BuyItem item)
        {
            fundNameView.setText(BuyItem.getFundName(item));
            colorManager.setPrimaryTextColor(fundNameView);

            currentBalanceView.setText(BuyItem.getCurrentBalance(item));
            colorManager.setSecondaryTextColor(currentBalanceView);
            buyPercentView.setText(CurrencyFormatter.formatPercent(BuyItem.getPercent(item)));
            colorManager.setSecondaryTextColor(buyPercentView);
            buyPercentLabelView.setText(BuyItem.getLabel(item));
            colorManager.setSecondaryTextColor(buyPercentLabelView);

            rowView.setOnClickListener(BuyItem.getOnClickListener(item));
        }

        static void bindItem(BuyItemViewHolder holder, BuyItem item)
        {
            holder.bind(item);
        }
    }

    private static class BlockedItemViewHolder extends RecyclerView.ViewHolder
    {
        private final View rowView;
        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final MaterialButton blockedButton;

        private final ThemeApplier colorManager;

        private BlockedItemViewHolder(View row, ThemeApplier colorManager)
        {
            super(row);
            this.rowView = row;

            this.fundNameView = row.findViewById(R.id.textview_investmentstransferpercenttopercentbuyblockeditem_fundname);
            this.currentBalanceView = row.findViewById(R.id.textview_investmentstransferpercenttopercentbuyblockeditem_currentbalance);
            this.blockedButton = row.findViewById(R.id.button_investmentstransferpercenttopercentbuyblockeditem_blocked);

            this.colorManager = colorManager;
        }

        /**
         * The button listener is a new lambda on each bind, capturing the current item, so a
         * recycled row shows this item's message and not the one it held before. A tap on the
         * button is taken by the button and does not trigger the row's listener.
         */
        private void bind(BlockedItem item)
        {
            fundNameView.setText(BlockedItem.getFundName(item));
            colorManager.setPrimaryTextColor(fundNameView);

            currentBalanceView.setText(BlockedItem.getCurrentBalance(item));
            colorManager.setSecondaryTextColor(currentBalanceView);

            colorManager.setButtonTextColor(blockedButton);
            blockedButton.setOnClickListener(v -> showBlockedPopup(item, v));

            rowView.setOnClickListener(BlockedItem.getOnClickListener(item));
        }

        /**
         * The dialog is built from the row's context, which the androidx appcompat builder needs
         * to carry an AppCompat theme. Only the message varies by item.
         */
        private void showBlockedPopup(BlockedItem item, View v)
        {
            new AlertDialog.Builder(rowView.getContext())
                    .setTitle(R.string.investmentstransferpercenttopercentbuyblockeditem_blockedpopuptitle)
                    .setMessage(BlockedItem.getBlockedMessage(item))
                    .setPositiveButton(android.R.string.ok, BlockedItemViewHolder::onPopupOk)
                    .create()
                    .show();
        }

        static void bindItem(BlockedItemViewHolder holder, BlockedItem item)
        {
            holder.bind(item);
        }

        /**
         * Nothing to do here, because AlertDialog closes itself when one of its buttons is
         * pressed.
         */
        private static void onPopupOk(DialogInterface dialog, int which)
        {
            // Intentionally empty
        }
    }

    public static class BuyItem
    {
        final private String fundName;
        final private String currentBalance;
        final private String label;
        /**
         * Held as a whole int with no range check here; whatever value is given is passed to
         * formatPercent as is.
         */
        final private int percent;
        final private View.OnClickListener onClickListener;

        /**
         * The int percent is the third argument, before the label, even though the fields list the
         * label first.
         */
        public BuyItem(String fundName, String currentBalance, int percent, String label, View.OnClickListener onClickListener)
        {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.percent = percent;
            this.label = label;
            this.onClickListener = onClickListener;
        }

        static String getCurrentBalance(BuyItem item)
        {
            return item.currentBalance;
        }

        static String getFundName(BuyItem item)
        {
            return item.fundName;
        }

        static View.OnClickListener getOnClickListener(BuyItem item)
        {
            return item.onClickListener;
        }

        static int getPercent(BuyItem item)
        {
            return item.percent;
        }

        static String getLabel(BuyItem item)
        {
            return item.label;
        }
    }

    public static class BlockedItem
    {
        final private String fundName;
        final private String currentBalance;
        final private String blockedMessage;
        final private View.OnClickListener onClickListener;

        /**
         * blockedMessage appears only in the dialog opened by the row's button.
         */
        public BlockedItem(String fundName, String currentBalance, String blockedMessage, View.OnClickListener onClickListener)
        {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.blockedMessage = blockedMessage;
            this.onClickListener = onClickListener;
        }

        static String getBlockedMessage(BlockedItem item)
        {
            return item.blockedMessage;
        }

        static String getCurrentBalance(BlockedItem item)
        {
            return item.currentBalance;
        }

        static String getFundName(BlockedItem item)
        {
            return item.fundName;
        }

        static View.OnClickListener getOnClickListener(BlockedItem item)
        {
            return item.onClickListener;
        }
    }
}
