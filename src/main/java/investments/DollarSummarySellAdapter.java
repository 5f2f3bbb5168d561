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

/**
 * Adapter for the sell side of a dollar-to-dollar transaction summary, one row per fund.
 */
public class DollarSummarySellAdapter extends RecyclerView.Adapter<DollarSummarySellAdapter.DollarSummarySellViewHolder> {

    /**
     * A sell row holds the raw amount as a BigDecimal; it is formatted as currency only when
     * bound.
     */
    public static class DollarSummarySellItem {
        private final String fundName;
        private final BigDecimal sellDollarAmount;
        private final String sellDollarAmountLabel;
        private final String tickerSymbol;

        /**
         * The parameter order (name, ticker, amount, label) differs from the field declaration
         * order, so callers must follow the constructor.
         */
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
    static class DollarSummarySellViewHolder extends RecyclerView.ViewHolder {

        private final TextView fundNameView;
        private final TextView tickerSymbolView;
        private final TextView sellDollarAmountView;
        private final TextView sellDollarAmountLabelView;
        private final ThemeApplier listener;

        private DollarSummarySellViewHolder(@NonNull View itemView, ThemeApplier listener) {
            super(itemView);

            fundNameView = itemView.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_fundname);
            tickerSymbolView = itemView.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_tickersymbol);
            sellDollarAmountView = itemView.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_selldollaramount);
            sellDollarAmountLabelView = itemView.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_selldollaramountlabel);

            this.listener = listener;
        }

        /**
         * Every view is both set and recoloured on each bind, since holders are reused across
         * rows.
         */
        private void bind(DollarSummarySellItem item) {
            fundNameView.setText(item.fundName);
            listener.setPrimaryTextColor(fundNameView);

            tickerSymbolView.setText(item.tickerSymbol);
            listener.setSecondaryTextColor(tickerSymbolView);

            // The amount is passed unrounded to the shared currency formatter, so display
            // precision is decided there and not by the item.
            sellDollarAmountView.setText(CurrencyFormatter.formatCurrency(item.sellDollarAmount));
            listener.setSecondaryTextColor(sellDollarAmountView);

            sellDollarAmountLabelView.setText(item.sellDollarAmountLabel);
            listener.setSecondaryTextColor(sellDollarAmountLabelView);
        }

    }

    public DollarSummarySellAdapter(ThemeApplier listener) {
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    public void addItem(DollarSummarySellItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Clearing reports a full data change because every position disappears at once.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @NonNull
    @Override
    public DollarSummarySellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DollarSummarySellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investmentstransferdollartodollartransactionsummarysell, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull DollarSummarySellViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    private final ThemeApplier listener;
    private final List<DollarSummarySellItem> items;
}
