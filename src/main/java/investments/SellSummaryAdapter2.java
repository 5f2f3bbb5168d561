/*
 * Shows a RecyclerView summary of fund sales, one row per SellSummaryItem with fund name, ticker,
 * sell amount and the amount's label. Rows are appended through addItem or all removed through
 * clear; every row uses the same layout, so no view type is overridden. Each bind formats the
 * BigDecimal amount with CurrencyFormatter.formatCurrency and, through the shared ThemeApplier,
 * colors the fund name primary and the other texts secondary.
 */
package investments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.agreement.util.CurrencyFormatter;
import app.common.ui.ThemeApplier;

import com.belsavik.mobilebenefits.ifs.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SellSummaryAdapter2 extends RecyclerView.Adapter<SellSummaryAdapter2.SellSummaryViewHolder> {

    private final ThemeApplier viewHelper;
    private final List<SellSummaryItem> items;

    public SellSummaryAdapter2(ThemeApplier viewHelper) {
        this.viewHelper = viewHelper;
        items = new ArrayList<>();
    }

    public void addItem(SellSummaryItem item) {
        items.add(item);
        // Reports only the newly appended index, so earlier rows are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        // The whole list is redrawn, since every row was removed at once.
        notifyDataSetChanged();
    }

    ////////////////////
    // Adapter methods
    ////////////////////

    @Override
    public void onBindViewHolder(SellSummaryViewHolder holder, int position) {
        SellSummaryViewHolder.bind(holder, items.get(position));
    }

    @Override
    public SellSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself; viewType
        // is ignored because there is only one row kind.
        return new SellSummaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_investmentsonetimetransfersellcustomtransactionsummarysell,
                parent,
                false), viewHelper);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    ////////////////////
    // View holders
    ///////////////////

    static class SellSummaryViewHolder extends RecyclerView.ViewHolder {

        // UI Components
        private final TextView fundNameView;
        private final TextView tickerView;
        private final TextView sellAmountView;
        private final TextView sellAmountLabelView;

        private final ThemeApplier viewHelper;

        /**
         * Child views are found once per holder, so reuse through bindRow only updates text and
         * colors.
         */
        private SellSummaryViewHolder(View view, ThemeApplier viewHelper) {
            super(view);
            fundNameView = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummarysellitem_fundname);
            tickerView = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummarysellitem_tickersymbol);
            sellAmountView = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummarysellitem_selldollaramount);
            sellAmountLabelView = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummarysellitem_selldollaramountlabel);
            this.viewHelper = viewHelper;
        }

        private void bindRow(SellSummaryItem item) {
            fundNameView.setText(item.fundName);
            viewHelper.setPrimaryTextColor(fundNameView);
            tickerView.setText(item.tickerSymbol);
            viewHelper.setSecondaryTextColor(tickerView);
            // The amount stays a BigDecimal in the item and becomes text only here.
            sellAmountView.setText(CurrencyFormatter.formatCurrency(item.sellAmount));
            viewHelper.setSecondaryTextColor(sellAmountView);
            sellAmountLabelView.setText(item.sellAmountLabel);
            viewHelper.setSecondaryTextColor(sellAmountLabelView);
        }

        static void bind(SellSummaryViewHolder holder, SellSummaryItem item) {
            holder.bindRow(item);
        }
    }

    public static class SellSummaryItem {

        /**
         * The fields are private yet read by SellSummaryViewHolder, which is allowed because both
         * classes are nested in the same outer class.
         */
        private final String fundName;
        private final String tickerSymbol;
        private final BigDecimal sellAmount;
        private final String sellAmountLabel;

        public SellSummaryItem(String fundName, String tickerSymbol, BigDecimal sellAmount, String sellAmountLabel) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.sellAmount = sellAmount;
            this.sellAmountLabel = sellAmountLabel;
        }

    }
}
