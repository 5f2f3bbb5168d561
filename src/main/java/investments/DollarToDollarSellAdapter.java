/*
 * Backs the dollar-to-dollar sell list, which mixes two row kinds in one RecyclerView. SellItem
 * rows show a fund, its balance, a formatted dollar amount and a label; BlockedItem rows show a
 * fund, its balance and a button. Items enter through addSellItem or addBlockedItem and are held
 * together in one Object list in insertion order. getItemViewType maps each item's class to view
 * type 1 or 2, onCreateViewHolder inflates the matching layout for that number, and
 * onBindViewHolder casts the holder and item back to their classes to bind them. Tapping a blocked
 * row's button opens a dialog with that item's blocked message.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/*
 * The sell screen has 2 types of items in it, one for a sellable item and one for a blocked item.
 * getItemViewType() picks the view type from the item's class, and onBindViewHolder() binds by the holder's class.
 */
public class DollarToDollarSellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final ThemeApplier colorManager;
    /**
     * Holds SellItem and BlockedItem objects side by side. Because the list is typed as Object,
     * the class checks in getItemViewType and the casts in onBindViewHolder are what keep each
     * item paired with the right row layout.
     */
    final private List<Object> items;

    public DollarToDollarSellAdapter(ThemeApplier colorManager)
    {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    /**
     * Private, so only the two typed adders can put objects in the list, and getItemViewType's
     * exception cannot be reached through this adapter's own methods. The new item goes at the
     * end; with 2 items present it takes index 2, and only that position is reported.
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

    public void addSellItem(SellItem item)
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
        // The numbers returned here are the viewType values onCreateViewHolder switches on, so
        // both must change together. For example, a SellItem at position 0 yields 1, and case 1
        // inflates the sell layout.
        Object item = items.get(position);
        if (item instanceof SellItem)
            return 1;
        else if (item instanceof BlockedItem)
            return 2;

        // Reached only if the list holds an object of neither class.
        throw new IllegalStateException("Unexpected position: " + position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        final Object item = items.get(position);
        // The holder's class decides the cast of the item. This relies on RecyclerView handing
        // over a holder created for this position's view type; a holder of the other type would
        // make the item cast throw ClassCastException.
        if (holder instanceof SellItemViewHolder)
            SellItemViewHolder.bindItem((SellItemViewHolder) holder, (SellItem) item);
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
                final View sellItem = inflater.inflate(R.layout.item_investmentstransferdollartodollarsell, parent, false);
                return new SellItemViewHolder(sellItem, colorManager);

            case 2:
                final View blockedItem = inflater.inflate(R.layout.item_investmentstransferdollartodollarsellblocked, parent, false);
                return new BlockedItemViewHolder(blockedItem, colorManager);
        }

        throw new IllegalStateException("Unexpected viewType: " + viewType);
    }

    private static class SellItemViewHolder extends RecyclerView.ViewHolder
    {
        private final View rowView;
        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final TextView sellDollarAmountView;
        private final TextView sellLabelView;

        private final ThemeApplier colorManager;

        private SellItemViewHolder(View row, ThemeApplier colorManager)
        {
            super(row);
            this.rowView = row;

            this.fundNameView = row.findViewById(R.id.textview_investmentstransferdollartodollarsellitem_fundname);
            this.currentBalanceView = row.findViewById(R.id.textview_investmentstransferdollartodollarsellitem_currentbalance);
            this.sellDollarAmountView = row.findViewById(R.id.textview_investmentstransferdollartodollarsellitem_selldollaramount);
            this.sellLabelView = row.findViewById(R.id.textview_investmentstransferdollartodollarsellitem_selldollaramountlabel);

            this.colorManager = colorManager;
        }

        /**
         * Because holders are reused, every view is set on each bind. currentBalance and sellLabel
         * are shown as given, while sellDollarAmount is a BigDecimal turned into text by
         * CurrencyFormatter at bind time.
         */
        private void bind(SellItem item)
        {
            fundNameView.setText(SellItem.getFundName(item));
            colorManager.setPrimaryTextColor(fundNameView);

            currentBalanceView.setText(SellItem.getCurrentBalance(item));
            colorManager.setSecondaryTextColor(currentBalanceView);
            sellDollarAmountView.setText(CurrencyFormatter.formatCurrency(SellItem.getSellDollarAmount(item)));
            colorManager.setSecondaryTextColor(sellDollarAmountView);
            sellLabelView.setText(SellItem.getSellLabel(item));
            colorManager.setSecondaryTextColor(sellLabelView);

            rowView.setOnClickListener(SellItem.getOnClickListener(item));
        }

        static void bindItem(SellItemViewHolder holder, SellItem item)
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

            this.fundNameView = row.findViewById(R.id.textview_investmentstransferdollartodollarsellblockeditem_fundname);
            this.currentBalanceView = row.findViewById(R.id.textview_investmentstransferdollartodollarsellblockeditem_currentbalance);
            this.blockedButton = row.findViewById(R.id.button_investmentstransferdollartodollarsellblockeditem_blocked);

            this.colorManager = colorManager;
        }

        /**
         * Sets the blocked row's texts and colours, then gives the button a fresh lambda capturing
         * this item, so a recycled holder opens the message of the item now bound, not the earlier
         * one. The button and the row carry separate listeners; a tap on the button is handled by
         * the button and does not reach the row's listener.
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
         * Builds the dialog from the row's context, which the androidx appcompat builder needs to
         * carry an AppCompat theme. The title is a fixed string resource and the message is the
         * item's blockedMessage.
         */
        private void showBlockedPopup(BlockedItem item, View v)
        {
            new AlertDialog.Builder(rowView.getContext())
                    .setTitle(R.string.investmentstransferdollartodollarsellblockeditem_blockedpopuptitle)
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
         * AlertDialog dismisses itself after a button press, so the positive button needs no work
         * of its own.
         */
        private static void onPopupOk(DialogInterface dialog, int which)
        {
            // Intentionally empty
        }
    }

    public static class SellItem
    {
        final private String fundName;
        final private String currentBalance;
        final private String sellLabel;
        final private BigDecimal sellDollarAmount;
        final private View.OnClickListener onClickListener;

        /**
         * Argument order differs from field order: the BigDecimal amount is the third argument and
         * the label the fourth.
         */
        public SellItem(String fundName, String currentBalance, BigDecimal sellDollarAmount, String sellLabel, View.OnClickListener onClickListener)
        {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.sellDollarAmount = sellDollarAmount;
            this.sellLabel = sellLabel;
            this.onClickListener = onClickListener;
        }

        static String getCurrentBalance(SellItem item)
        {
            return item.currentBalance;
        }

        static String getFundName(SellItem item)
        {
            return item.fundName;
        }

        static View.OnClickListener getOnClickListener(SellItem item)
        {
            return item.onClickListener;
        }

        static BigDecimal getSellDollarAmount(SellItem item)
        {
            return item.sellDollarAmount;
        }

        static String getSellLabel(SellItem item)
        {
            return item.sellLabel;
        }
    }

    public static class BlockedItem
    {
        final private String fundName;
        final private String currentBalance;
        final private String blockedMessage;
        final private View.OnClickListener onClickListener;

        /**
         * blockedMessage is shown only in the dialog opened from the row's button, never in the
         * row itself.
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
