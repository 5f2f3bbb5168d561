/*
 * Shows a read-only summary of funds being bought by percentage, one row per
 * PercentSummaryBuyItem. Items are appended with addItem or removed all at once with clear. Each
 * holder finds its four text views once, when its layout is inflated, and bind copies an item's
 * fund name, ticker, formatted percent and label into them. Every holder shares the adapter's
 * ThemeApplier for coloring, and no row takes clicks.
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

import java.util.ArrayList;
import java.util.List;

public class PercentSummaryBuyAdapter extends RecyclerView.Adapter<PercentSummaryBuyAdapter.PercentSummaryBuyViewHolder> {

    /**
     * Immutable row values. The percent is kept as an int and formatted by CurrencyFormatter only
     * when the row is bound.
     */
    public static class PercentSummaryBuyItem {
        private final String fundName;
        private final int buyPercent;
        private final String label;
        private final String tickerSymbol;

        public PercentSummaryBuyItem(String fundName,
                                     String tickerSymbol,
                                     int buyPercent,
                                     String label) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.buyPercent = buyPercent;
            this.label = label;
        }

    }
    /**
     * Holds the row's views, found once at inflation, so rebinding a recycled row does no view
     * lookups.
     */
    static class PercentSummaryBuyViewHolder extends RecyclerView.ViewHolder {

        private final TextView fundNameView;
        private final TextView tickerSymbolView;
        private final TextView buyPercentView;
        private final TextView labelView;
        private final ThemeApplier colorManager;

        private PercentSummaryBuyViewHolder(@NonNull View itemView, ThemeApplier colorManager) {
            super(itemView);

            fundNameView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarybuyitem_fundname);
            tickerSymbolView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarybuyitem_tickersymbol);
            buyPercentView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarybuyitem_buypercent);
            labelView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarybuyitem_buypercentlabel);

            this.colorManager = colorManager;
        }

        /**
         * Every view gets both its text and its color on each bind, because a recycled holder
         * would otherwise keep the previous row's values. Only the fund name uses the primary text
         * color.
         */
        private void bind(PercentSummaryBuyItem item) {
            fundNameView.setText(item.fundName);
            colorManager.setPrimaryTextColor(fundNameView);

            tickerSymbolView.setText(item.tickerSymbol);
            colorManager.setSecondaryTextColor(tickerSymbolView);

            buyPercentView.setText(CurrencyFormatter.formatPercent(item.buyPercent));
            colorManager.setSecondaryTextColor(buyPercentView);

            labelView.setText(item.label);
            colorManager.setSecondaryTextColor(labelView);
        }

    }

    public PercentSummaryBuyAdapter(ThemeApplier colorManager) {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    /**
     * The new item goes last, so its position is the size minus one: 0 for the first item added.
     */
    public void addItem(PercentSummaryBuyItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        // Every row is dropped together, so the whole set is reported as changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @NonNull
    @Override
    public PercentSummaryBuyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PercentSummaryBuyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investmentstransferpercenttopercenttransactionsummarybuy, parent, false), colorManager);
    }

    @Override
    public void onBindViewHolder(@NonNull PercentSummaryBuyViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Passed to each holder from onCreateViewHolder.
     */
    private final ThemeApplier colorManager;
    private final List<PercentSummaryBuyItem> items;
}
