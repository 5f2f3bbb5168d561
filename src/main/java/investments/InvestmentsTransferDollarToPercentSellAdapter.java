/*
 * RecyclerView adapter for a mixed list of sellable and blocked funds, kept as Objects in one
 * list. getItemViewType maps each item's class to VIEWTYPE_SELL or VIEWTYPE_SELLBLOCKED, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then casts the item to the
 * type its holder expects. These three must agree: an item of any other class, or a view type
 * other than 1 or 2, throws IllegalStateException. Items are appended one at a time through add
 * and removed all at once by clear.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvestmentsTransferDollarToPercentSellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row for a fund that can be sold: shows the name, the current balance, the sell amount
     * formatted as currency, and its label.
     */
    private static class SellItemViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView nameView;
        private final TextView balanceView;
        private final TextView sellAmountView;
        private final TextView sellAmountLabelView;
        private final ThemeApplier colorManager;

        private SellItemViewHolder(View view, final ThemeApplier colorManager) {
            super(view);
            this.view = view;
            nameView = view.findViewById(
                    R.id.textview_investmentstransferdollartopercentsellitem_fundname);
            balanceView = view.findViewById(
                    R.id.textview_investmentstransferdollartopercentsellitem_currentbalance);
            sellAmountView = view.findViewById(
                    R.id.textview_investmentstransferdollartopercentsellitem_selldollaramount);
            sellAmountLabelView = view.findViewById(
                    R.id.textview_investmentstransferdollartopercentsellitem_selldollaramountlabel);
            this.colorManager = colorManager;
        }

        private void bind(final SellFundItem item) {

            nameView.setText(item.getName());
            colorManager.setAccentTextColor(nameView);
            balanceView.setText(item.getBalance());
            colorManager.setSecondaryTextColor(balanceView);
            // The BigDecimal is formatted by CurrencyFormatter here, whereas balance already
            // arrives as a String and is shown unchanged.
            sellAmountView.setText(CurrencyFormatter.formatCurrency(item.getSellAmount()));
            colorManager.setSecondaryTextColor(sellAmountView);
            sellAmountLabelView.setText(item.getSellAmountLabel());
            colorManager.setSecondaryTextColor(sellAmountLabelView);
            // Set on each bind so that a recycled row takes its new item's listener, including
            // null.
            view.setOnClickListener(item.getOnClickListener());
        }

        /**
         * Static entry used by onBindViewHolder; it only forwards to the private bind.
         */
        static void bindItem(final SellItemViewHolder holder, final SellFundItem item) {
            holder.bind(item);
        }
    }

    /**
     * Immutable data for a sellable row; sellAmount stays a BigDecimal until bind formats it.
     */
    public static class SellFundItem {
        private final String name;
        private final String balance;
        private final BigDecimal sellAmount;
        private final String sellAmountLabel;
        private final View.OnClickListener onClick;

        public SellFundItem(
                final String name, final String balance, final BigDecimal sellAmount,
                final String sellAmountLabel, final View.OnClickListener onClick) {
            this.name = name;
            this.balance = balance;
            this.sellAmount = sellAmount;
            this.sellAmountLabel = sellAmountLabel;
            this.onClick = onClick;
        }

        String getName() {
            return name;
        }

        String getBalance() {
            return balance;
        }

        BigDecimal getSellAmount() {
            return sellAmount;
        }

        String getSellAmountLabel() {
            return sellAmountLabel;
        }

        View.OnClickListener getOnClickListener() {
            return onClick;
        }
    }

    /**
     * Row for a fund that cannot be sold: shows the name and balance plus a button that opens a
     * dialog with the item's message. The whole row still gets the item's own click listener.
     */
    private static class SellBlockedViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView nameView;
        private final TextView balanceView;
        private final MaterialButton blockedButton;
        private final ThemeApplier colorManager;

        private SellBlockedViewHolder(View view, final ThemeApplier colorManager) {
            super(view);
            this.view = view;
            nameView = view.findViewById(R.id
                    .textview_investmentstransferdollartopercentsellblockeditem_fundname);
            balanceView = view.findViewById(R.id
                    .textview_investmentstransferdollartopercentsellblockeditem_currentbalance);
            blockedButton = view.findViewById(R.id
                    .button_investmentstransferdollartopercentsellblockeditem_blocked);
            this.colorManager = colorManager;
        }

        private void bind(final SellBlockedFundItem item) {
            nameView.setText(item.getName());
            colorManager.setAccentTextColor(nameView);
            balanceView.setText(item.getBalance());
            colorManager.setSecondaryTextColor(balanceView);
            colorManager.setButtonTextColor(blockedButton);
            // The lambda captures this item, so after a recycled row is rebound, the button shows
            // the new item's message. Its view parameter shadows the field, and showBlockedPopup
            // reads the context from the field.
            blockedButton.setOnClickListener(view -> showBlockedPopup(item, view));
            view.setOnClickListener(item.getOnClickListener());
        }

        private void showBlockedPopup(
                final SellBlockedFundItem item, final View view) {

            // The dialog uses the row's context and has a single OK button. onPopupConfirm does
            // nothing, so pressing OK only closes the dialog through AlertDialog's default
            // dismissal.
            new AlertDialog.Builder(this.view.getContext())
                    .setTitle(R.string
                            .investmentstransferdollartopercentsellblockeditem_blockedpopuptitle)
                    .setMessage(item.getMessage())
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            onPopupConfirm(dialog, which))
                    .create()
                    .show();
        }

        private static void onPopupConfirm(DialogInterface dialog, int which) {
        }

        static void bindItem(final SellBlockedViewHolder holder, final SellBlockedFundItem item) {
            holder.bind(item);

        }
    }


    /**
     * Immutable data for a blocked row; message is the text shown in the popup.
     */
    public static class SellBlockedFundItem {
        private final String name;
        private final String balance;
        private final String message;
        private final View.OnClickListener onClick;

        public SellBlockedFundItem(final String name, final String balance, final String message,
                                   final View.OnClickListener onClick) {
            this.name = name;
            this.balance = balance;
            this.message = message;
            this.onClick = onClick;
        }

        String getName() {
            return name;
        }

        String getBalance() {
            return balance;
        }

        String getMessage() {
            return message;
        }

        View.OnClickListener getOnClickListener() {
            return onClick;
        }
    }

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct.
     */
    private static final int VIEWTYPE_SELL = 1;
    private static final int VIEWTYPE_SELLBLOCKED = 2;

    /**
     * Holds SellFundItem and SellBlockedFundItem instances in display order; the shared Object
     * type is why getItemViewType checks classes at run time.
     */
    private final List<Object> items;
    private final ThemeApplier themeApplier;

    /**
     * Starts empty; the ThemeApplier is handed to every holder this adapter creates.
     */
    public InvestmentsTransferDollarToPercentSellAdapter(final ThemeApplier themeApplier) {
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

    public void addBlockedItem(final SellBlockedFundItem item) {
        add(item);
    }

    public void addItem(final SellFundItem item) {
        add(item);
    }

    /**
     * Removes every item and tells the RecyclerView that the whole data set changed.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater =
                LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEWTYPE_SELL:
                return new SellItemViewHolder(inflater.inflate(
                        R.layout.item_investmentstransferdollartopercentsell,
                        parent, false), themeApplier);
            case VIEWTYPE_SELLBLOCKED:
                return new SellBlockedViewHolder(inflater.inflate(
                        R.layout.item_investmentstransferdollartopercentsellblocked, parent, false),
                        themeApplier);
            default:
                // Reached only if a view type arrives that is neither VIEWTYPE_SELL nor
                // VIEWTYPE_SELLBLOCKED, and getItemViewType never returns such a value.
                throw new IllegalStateException("Unexpected viewType: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);

        // Dispatch follows the holder's class. The item cast holds only because getItemViewType
        // chose the holder from this same item's class; otherwise it would throw
        // ClassCastException.
        if (holder instanceof SellItemViewHolder) {
            SellItemViewHolder
                    .bindItem((SellItemViewHolder) holder, (SellFundItem) item);
        } else if (holder instanceof SellBlockedViewHolder) {
            SellBlockedViewHolder
                    .bindItem((SellBlockedViewHolder) holder, (SellBlockedFundItem) item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: after addItem(a) and then addBlockedItem(b), position 0 yields VIEWTYPE_SELL
        // (1) and position 1 yields VIEWTYPE_SELLBLOCKED (2).
        final Object item = items.get(position);

        if (item instanceof SellFundItem) {
            return VIEWTYPE_SELL;
        } else if (item instanceof SellBlockedFundItem) {
            return VIEWTYPE_SELLBLOCKED;
        } else {
            throw new IllegalStateException("Unexpected position: " + position);
        }
    }
}
