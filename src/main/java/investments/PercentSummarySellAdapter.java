/*
 * Shows a read-only summary of funds being sold by percentage, one row per PercentSummarySellItem.
 * The list grows through addItem and is emptied by clear. RecyclerView requests a holder per
 * visible row; the holder looks up its fund name, ticker, percent and label views once, and bind
 * fills and colors them from the item at that position. Rows take no clicks, and all of them share
 * one ThemeApplier.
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

public class PercentSummarySellAdapter extends RecyclerView.Adapter<PercentSummarySellAdapter.PercentSummarySellViewHolder> {

    /**
     * Immutable values for one sell row. The sell percent is stored as an int and becomes text
     * only through CurrencyFormatter at bind time.
     */
    public static class PercentSummarySellItem {
        private final String fundName;
        private final int sellPercent;
        private final String label;
        private final String tickerSymbol;

        public PercentSummarySellItem(String fundName,
                                      String tickerSymbol,
                                      int sellPercent,
                                      String label) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.sellPercent = sellPercent;
            this.label = label;
        }

    }
    /**
     * Caches the four text views of one inflated row so that binding does not search the view tree
     * again.
     */
    static class PercentSummarySellViewHolder extends RecyclerView.ViewHolder {

        private final TextView fundNameView;
        private final TextView tickerSymbolView;
        private final TextView sellPercentView;
        private final TextView labelView;
        private final ThemeApplier colorManager;

        private PercentSummarySellViewHolder(@NonNull View itemView, ThemeApplier colorManager) {
            super(itemView);

            fundNameView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarysellitem_fundname);
            tickerSymbolView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarysellitem_tickersymbol);
            sellPercentView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarysellitem_sellpercent);
            labelView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarysellitem_sellpercentlabel);

            this.colorManager = colorManager;
        }

        /**
         * Each bind rewrites all four views, because holders are reused and a view left untouched
         * would still show the previous row. The fund name is drawn in the primary color and the
         * rest in the secondary color.
         */
        private void bind(PercentSummarySellItem item) {
            fundNameView.setText(item.fundName);
            colorManager.setPrimaryTextColor(fundNameView);

            tickerSymbolView.setText(item.tickerSymbol);
            colorManager.setSecondaryTextColor(tickerSymbolView);

            sellPercentView.setText(CurrencyFormatter.formatPercent(item.sellPercent));
            colorManager.setSecondaryTextColor(sellPercentView);

            labelView.setText(item.label);
            colorManager.setSecondaryTextColor(labelView);
        }

    }

    public PercentSummarySellAdapter(ThemeApplier colorManager) {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    /**
     * Appended items go last, so the notified position is the new size minus one: with three rows,
     * a fourth is reported at position 3.
     */
    public void addItem(PercentSummarySellItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        // The whole list is emptied at once, so every position is reported as changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @NonNull
    @Override
    public PercentSummarySellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PercentSummarySellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investmentstransferpercenttopercenttransactionsummarysell, parent, false), colorManager);
    }

    @Override
    public void onBindViewHolder(@NonNull PercentSummarySellViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Handed to every holder, so one theme source colors all rows.
     */
    private final ThemeApplier colorManager;
    private final List<PercentSummarySellItem> items;
}
