/*
 * Shows a list of fund purchases in a RecyclerView, each row giving a fund name, ticker symbol,
 * currency-formatted buy amount and an amount label. Callers fill the list with addItem and empty
 * it with clearItems. RecyclerView then asks getItemCount, creates rows in onCreateViewHolder and
 * fills them in onBindViewHolder, which passes the item at that position to the view holder. The
 * one ThemeApplier given to the adapter is shared by every view holder it creates and is applied
 * to each text view on every bind.
 */
package investments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.ifs.R;

import app.common.ui.ThemeApplier;
import app.agreement.util.CurrencyFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the list of buy summary items on the one time transfer custom transaction summary, so that users can confirm
 * which funds will be bought.
 */
public class BuySummaryAdapter2 extends RecyclerView.Adapter<BuySummaryAdapter2.BuySummaryViewHolder> {

    /**
     * Row data set once in the constructor; only the view holder's bindItem reads the fields,
     * directly, so no getters are needed.
     */
    public static class BuySummaryItem {
        private final String fundName;
        private final String tickerSymbol;
        /**
         * Kept as BigDecimal and turned into text only at bind time, by
         * CurrencyFormatter.formatCurrency.
         */
        private final BigDecimal buyAmount;
        private final String buyDollarAmountLabel;

        public BuySummaryItem(String fundName, String tickerSymbol, BigDecimal buyAmount, String buyDollarAmountLabel) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.buyAmount = buyAmount;
            this.buyDollarAmountLabel = buyDollarAmountLabel;
        }
    }

    /**
     * Responsible for setting the data/binding in each summary item.
     */
    static class BuySummaryViewHolder extends RecyclerView.ViewHolder {
        private final TextView fundName;
        private final TextView tickerSymbol;
        private final TextView buyDollarAmount;
        private final TextView buyDollarAmountLabel;
        private final ThemeApplier colorManager;

        /**
         * Looks up the four text views once per inflated row, so later binds of a recycled row
         * skip findViewById.
         */
        private BuySummaryViewHolder(View view, ThemeApplier colorManager) {
            super(view);
            this.fundName = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomtransactionsummarybuyitem_fundname);
            this.tickerSymbol = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomtransactionsummarybuyitem_tickersymbol);
            this.buyDollarAmount = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomtransactionsummarybuyitem_buydollaramount);
            this.buyDollarAmountLabel = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomtransactionsummarybuyitem_buydollaramountlabel);

            this.colorManager = colorManager;
        }

        /**
         * Sets text and colour together on each bind because a recycled row may have shown another
         * item; the fund name gets the primary colour and the other three views the secondary
         * colour.
         */
        private void bindItem(BuySummaryItem item) {
            this.fundName.setText(item.fundName);
            this.colorManager.setPrimaryTextColor(this.fundName);
            this.tickerSymbol.setText(item.tickerSymbol);
            this.colorManager.setSecondaryTextColor(this.tickerSymbol);
            this.buyDollarAmount.setText(CurrencyFormatter.formatCurrency(item.buyAmount));
            this.colorManager.setSecondaryTextColor(this.buyDollarAmount);
            this.buyDollarAmountLabel.setText(item.buyDollarAmountLabel);
            this.colorManager.setSecondaryTextColor(this.buyDollarAmountLabel);
        }

        static void bind(BuySummaryViewHolder viewHolder, BuySummaryItem item) {
            viewHolder.bindItem(item);
        }
    }

    private final List<BuySummaryItem> items;
    private final ThemeApplier colorManager;

    public BuySummaryAdapter2(ThemeApplier colorManager) {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    /**
     * Convenience: add a summary item to the list.
     *
     * @param buy the buy summary item to add
     */
    public void addItem(BuySummaryItem buy) {
        this.items.add(buy);
        // After the add, the new item sits at index size - 1; for example, the third item lands at
        // position 2, and only that position is announced.
        this.notifyItemInserted(this.items.size() - 1);
    }

    /**
     * Convenience: clear the item list.
     */
    public void clearItems() {
        this.items.clear();
        // Invalidates every position at once; getItemCount now returns 0, so no rows remain after
        // the refresh.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BuySummaryViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so this lookup stays inside the
        // list.
        BuySummaryViewHolder.bind(holder, this.items.get(position));
    }

    @Override
    public BuySummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves RecyclerView to attach it.
        return new BuySummaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investmentsonetimetransferbuycustomtransactionsummarybuy, parent, false), this.colorManager);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
