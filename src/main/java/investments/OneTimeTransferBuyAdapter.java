/*
 * Lists one-time buy entries in a RecyclerView, one row per OneTimeBuyItem holding a fund name,
 * balance text, a BigDecimal buy amount, a label and a click listener. Callers append items with
 * addItem and empty the list with clear. RecyclerView inflates the custom-buy row layout in
 * onCreateViewHolder and copies the item at each position into it through onBindViewHolder. All
 * rows share the ThemeApplier passed to the constructor for their text views.
 */
package investments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.agreement.util.CurrencyFormatter;
import app.common.ui.ThemeApplier;

import com.belsavik.mobilebenefits.ifs.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OneTimeTransferBuyAdapter extends RecyclerView.Adapter<OneTimeTransferBuyAdapter.OneTimeBuyViewHolder>
{
    private final ThemeApplier colorManager;
    /**
     * Read by position when binding and counting. Mutate it only via addItem and clear, so each
     * change is paired with its notify call.
     */
    final private List<OneTimeBuyItem> items;

    public OneTimeTransferBuyAdapter(ThemeApplier colorManager)
    {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    public void addItem(OneTimeBuyItem item)
    {
        items.add(item);
        // Reports only the appended slot: once the fifth item is added, size is 5 and position 4
        // is announced, leaving earlier rows untouched.
        notifyItemInserted(items.size() - 1);
    }

    public void clear()
    {
        items.clear();
        // All positions vanish together, so the whole data set is marked changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(OneTimeBuyViewHolder holder, int position)
    {
        OneTimeBuyViewHolder.bindItem(holder, items.get(position));
    }

    @NonNull
    @Override
    public OneTimeBuyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new OneTimeBuyViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investmentsonetimetransferbuycustom, parent, false),
                colorManager);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    static class OneTimeBuyViewHolder extends RecyclerView.ViewHolder
    {
        private final View rowView;
        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final TextView buyDollarAmountView;
        private final TextView labelView;

        private final ThemeApplier colorManager;

        private OneTimeBuyViewHolder(View row, ThemeApplier colorManager)
        {
            super(row);
            this.rowView = row;

            this.fundNameView = row.findViewById(R.id.textview_investmentsonetimetransferbuycustomitem_fundname);
            this.currentBalanceView = row.findViewById(R.id.textview_investmentsonetimetransferbuycustomitem_currentbalance);
            this.buyDollarAmountView = row.findViewById(R.id.textview_investmentsonetimetransferbuycustomitem_buydollaramount);
            this.labelView = row.findViewById(R.id.textview_investmentsonetimetransferbuycustomitem_buydollaramountlabel);

            this.colorManager = colorManager;
        }

        /**
         * Called on a holder that may have shown another item, so every text, colour and the row
         * listener is reset here. The balance and label strings are shown as given; only the buy
         * amount is turned into text, by CurrencyFormatter at bind time.
         */
        private void bind(OneTimeBuyItem item)
        {
            fundNameView.setText(OneTimeBuyItem.getFundName(item));
            colorManager.setPrimaryTextColor(fundNameView);

            currentBalanceView.setText(OneTimeBuyItem.getCurrentBalance(item));
            colorManager.setSecondaryTextColor(currentBalanceView);
            buyDollarAmountView.setText(CurrencyFormatter.formatCurrency(OneTimeBuyItem.getBuyDollarAmount(item)));
            colorManager.setSecondaryTextColor(buyDollarAmountView);
            labelView.setText(OneTimeBuyItem.getLabel(item));
            colorManager.setSecondaryTextColor(labelView);

            rowView.setOnClickListener(OneTimeBuyItem.getOnClickListener(item));
        }

        static void bindItem(OneTimeBuyViewHolder holder, OneTimeBuyItem item)
        {
            holder.bind(item);
        }
    }

    public static class OneTimeBuyItem
    {
        final private String fundName;
        final private String currentBalance;
        final private String label;
        /**
         * Kept as a BigDecimal rather than text, so the holder does the formatting; the other
         * string fields are displayed unchanged.
         */
        final private BigDecimal buyDollarAmount;
        final private View.OnClickListener onClickListener;

        /**
         * The BigDecimal amount is the third argument and the label the fourth, unlike the field
         * order above.
         */
        public OneTimeBuyItem(String fundName, String currentBalance, BigDecimal buyDollarAmount, String label,
                              View.OnClickListener onClickListener)
        {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.buyDollarAmount = buyDollarAmount;
            this.label = label;
            this.onClickListener = onClickListener;
        }

        static String getCurrentBalance(OneTimeBuyItem item)
        {
            return item.currentBalance;
        }

        static String getFundName(OneTimeBuyItem item)
        {
            return item.fundName;
        }

        static View.OnClickListener getOnClickListener(OneTimeBuyItem item)
        {
            return item.onClickListener;
        }

        static BigDecimal getBuyDollarAmount(OneTimeBuyItem item)
        {
            return item.buyDollarAmount;
        }

        static String getLabel(OneTimeBuyItem item)
        {
            return item.label;
        }
    }
}
