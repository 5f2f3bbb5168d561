/*
 * Shows a read-only list of funds being sold by a dollar amount, one row per
 * DollarSummarySellItem. Callers append items with addItem or empty the list with clear. For each
 * row, a holder inflates the row layout once and looks up its four text views, and bind copies one
 * item's values into them. The ThemeApplier given to the adapter is handed to every holder, so all
 * rows are colored the same way, and no row takes clicks.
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

public class DollarSummarySellAdapter extends RecyclerView.Adapter<DollarSummarySellAdapter.DollarSummarySellViewHolder> {

    /**
     * Immutable row values. The amount stays a BigDecimal and is turned into text only when the
     * row is bound, so callers pass the raw number rather than a formatted string.
     */
    public static class DollarSummarySellItem {
        private final String fundName;
        private final BigDecimal sellDollarAmount;
        private final String sellDollarAmountLabel;
        private final String tickerSymbol;

        public DollarSummarySellItem(String fundName,
                                     String tickerSymbol,
                                     BigDecimal sellDollarAmount,
                                     String sellDollarAmountLabel) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.sellDollarAmount = sellDollarAmount;
            this.sellDollarAmountLabel = sellDollarAmountLabel;
        }
    }
    /**
     * Caches the row's views, so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class DollarSummarySellViewHolder extends RecyclerView.ViewHolder {

        private final TextView fundNameView;
        private final TextView tickerSymbolView;
        private final TextView sellDollarAmountView;
        private final TextView sellDollarAmountLabelView;
        private final ThemeApplier colorManager;

        private DollarSummarySellViewHolder(@NonNull View itemView, ThemeApplier colorManager) {
            super(itemView);

            fundNameView = itemView.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_fundname);
            tickerSymbolView = itemView.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_tickersymbol);
            sellDollarAmountView = itemView.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_selldollaramount);
            sellDollarAmountLabelView = itemView.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_selldollaramountlabel);

            this.colorManager = colorManager;
        }

        /**
         * Sets both text and color on every call, because a recycled holder still shows the
         * previous row's values and any view skipped here would keep them. The fund name gets the
         * primary color and the other three views get the secondary color.
         */
        private void bind(DollarSummarySellItem item) {
            fundNameView.setText(item.fundName);
            colorManager.setPrimaryTextColor(fundNameView);

            tickerSymbolView.setText(item.tickerSymbol);
            colorManager.setSecondaryTextColor(tickerSymbolView);

            sellDollarAmountView.setText(CurrencyFormatter.formatCurrency(item.sellDollarAmount));
            colorManager.setSecondaryTextColor(sellDollarAmountView);

            sellDollarAmountLabelView.setText(item.sellDollarAmountLabel);
            colorManager.setSecondaryTextColor(sellDollarAmountLabelView);
        }

    }

    public DollarSummarySellAdapter(ThemeApplier colorManager) {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    /**
     * The item is appended at the end, so its position is the new size minus one: with two rows, a
     * third lands at position 2.
     */
    public void addItem(DollarSummarySellItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        // Every row goes at once, so the whole data set is reported as changed rather than as one
        // removal per item.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @NonNull
    @Override
    public DollarSummarySellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DollarSummarySellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investmentstransferdollartodollartransactionsummarysell, parent, false), colorManager);
    }

    @Override
    public void onBindViewHolder(@NonNull DollarSummarySellViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Shared by every holder this adapter creates and passed to each one in onCreateViewHolder.
     */
    private final ThemeApplier colorManager;
    private final List<DollarSummarySellItem> items;
}
