/*
 * Backs a RecyclerView with rows for a dollar-to-dollar transfer summary, each showing a fund
 * name, ticker symbol, currency-formatted dollar amount and its label. Items arrive one at a time
 * through addItem and are removed all together by clearItems. RecyclerView reads the count,
 * inflates rows and binds the item at each position through the view holder. The ThemeApplier
 * passed to the constructor is handed to every view holder and applied on each bind.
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

public class DollarTransferAdapter extends RecyclerView.Adapter<DollarTransferAdapter.DollarTransferViewHolder> {

    /**
     * Row data set once in the constructor and read directly by the view holder.
     */
    public static class DollarTransferItem {
        private final String fundName;
        private final String tickerSymbol;
        private final BigDecimal dollarAmount;
        private final String dollarAmountLabel;

        public DollarTransferItem(String fundName, String tickerSymbol, BigDecimal dollarAmount, String dollarAmountLabel) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.dollarAmount = dollarAmount;
            this.dollarAmountLabel = dollarAmountLabel;
        }
    }

    /**
     * Holds the four text views of one inflated row and fills them from a DollarTransferItem; the
     * fields named buyDollarAmount and buyDollarAmountLabel receive the item's dollarAmount and
     * dollarAmountLabel.
     */
    static class DollarTransferViewHolder extends RecyclerView.ViewHolder {
        private final TextView fundName;
        private final TextView tickerSymbol;
        private final TextView buyDollarAmount;
        private final TextView buyDollarAmountLabel;
        private final ThemeApplier colorManager;

        private DollarTransferViewHolder(View view, ThemeApplier colorManager) {
            super(view);
            this.fundName = view.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarybuyitem_fundname);
            this.tickerSymbol = view.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarybuyitem_tickersymbol);
            this.buyDollarAmount = view.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarybuyitem_buydollaramount);
            this.buyDollarAmountLabel = view.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarybuyitem_buydollaramountlabel);

            this.colorManager = colorManager;
        }

        /**
         * Resets both text and colour on every bind, so a reused row shows nothing from its
         * previous item.
         */
        private void bindItem(DollarTransferItem item) {
            this.fundName.setText(item.fundName);
            this.colorManager.setPrimaryTextColor(this.fundName);
            this.tickerSymbol.setText(item.tickerSymbol);
            this.colorManager.setSecondaryTextColor(this.tickerSymbol);
            // The BigDecimal is formatted here, at display time, by
            // CurrencyFormatter.formatCurrency.
            this.buyDollarAmount.setText(CurrencyFormatter.formatCurrency(item.dollarAmount));
            this.colorManager.setSecondaryTextColor(this.buyDollarAmount);
            this.buyDollarAmountLabel.setText(item.dollarAmountLabel);
            this.colorManager.setSecondaryTextColor(this.buyDollarAmountLabel);
        }

        static void bind(DollarTransferViewHolder viewHolder, DollarTransferItem item) {
            viewHolder.bindItem(item);
        }
    }

    private final List<DollarTransferItem> items;
    private final ThemeApplier colorManager;

    public DollarTransferAdapter(ThemeApplier colorManager) {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    public void addItem(DollarTransferItem item) {
        this.items.add(item);
        // The new item's position is size - 1 after the add; for an empty list that is 0.
        this.notifyItemInserted(this.items.size() - 1);
    }

    public void clearItems() {
        this.items.clear();
        // Invalidates every position at once; getItemCount then reports 0.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DollarTransferViewHolder holder, int position) {
        DollarTransferViewHolder.bind(holder, this.items.get(position));
    }

    @Override
    public DollarTransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, since RecyclerView adds the row to parent itself.
        return new DollarTransferViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_investmentstransferdollartodollartransactionsummarybuy, parent, false), this.colorManager);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
