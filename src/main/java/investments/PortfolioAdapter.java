/*
 * Shows portfolio holdings in a RecyclerView, one row per PortfolioItem with a fund name, balance
 * text, ticker symbol and click listener. Items are appended with addItem or all removed with
 * clear. RecyclerView builds rows through onCreateViewHolder and fills them through
 * onBindViewHolder, which hands off to the holder's bind. The holder passes the fund name to the
 * shared ThemeApplier's setPrimaryTextColor and the other two texts to setSecondaryTextColor.
 */
package investments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ui.ThemeApplier;

import com.belsavik.mobilebenefits.ifs.R;

import java.util.ArrayList;
import java.util.List;

public class PortfolioAdapter extends RecyclerView.Adapter<PortfolioAdapter.PortfolioViewHolder>
{
    private final ThemeApplier colorManager;
    /**
     * Only addItem and clear change this list, each followed by the notify call that keeps
     * RecyclerView's positions consistent with it.
     */
    final private List<PortfolioItem> items;

    public PortfolioAdapter(ThemeApplier colorManager)
    {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    public void addItem(PortfolioItem item)
    {
        items.add(item);
        // With 7 items present, the new one is stored at index 7 and only that position is
        // announced.
        notifyItemInserted(items.size() - 1);
    }

    public void clear()
    {
        items.clear();
        // Every row is invalid after clearing, hence the full data-set notification.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PortfolioViewHolder holder, int position)
    {
        PortfolioViewHolder.bindItem(holder, items.get(position));
    }

    @NonNull
    @Override
    public PortfolioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new PortfolioViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investmentsdashboardportfolio, parent, false),
                colorManager);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    static class PortfolioViewHolder extends RecyclerView.ViewHolder
    {
        private final View rowView;
        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final TextView tickerSymbolView;

        private final ThemeApplier colorManager;

        /**
         * The views are looked up once here rather than on each bind, so a reused row keeps the
         * TextViews it already found.
         */
        private PortfolioViewHolder(View row, ThemeApplier colorManager)
        {
            super(row);
            this.rowView = row;

            this.fundNameView = row.findViewById(R.id.textview_investmentsdashboardportfolioitem_fundname);
            this.currentBalanceView = row.findViewById(R.id.textview_investmentsdashboardportfolioitem_currentbalance);
            this.tickerSymbolView = row.findViewById(R.id.textview_investmentsdashboardportfolioitem_tickersymbol);

            this.colorManager = colorManager;
        }

        /**
         * Sets all three texts, their colours and the row listener on every call, since a reused
         * holder still shows the previous item until these are overwritten. A null listener from
         * the item clears the earlier one.
         */
        private void bind(PortfolioItem item)
        {
            fundNameView.setText(PortfolioItem.getFundName(item));
            colorManager.setPrimaryTextColor(fundNameView);

            currentBalanceView.setText(PortfolioItem.getCurrentBalance(item));
            colorManager.setSecondaryTextColor(currentBalanceView);
            tickerSymbolView.setText(PortfolioItem.getTickerSymbol(item));
            colorManager.setSecondaryTextColor(tickerSymbolView);

            rowView.setOnClickListener(PortfolioItem.getOnClickListener(item));
        }

        static void bindItem(PortfolioViewHolder holder, PortfolioItem item)
        {
            holder.bind(item);
        }
    }

    public static class PortfolioItem
    {
        final private String fundName;
        final private String currentBalance;
        final private String tickerSymbol;
        final private View.OnClickListener onClickListener;

        public PortfolioItem(String fundName, String currentBalance, String tickerSymbol, View.OnClickListener onClickListener)
        {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.tickerSymbol = tickerSymbol;
            this.onClickListener = onClickListener;
        }

        static String getCurrentBalance(PortfolioItem item)
        {
            return item.currentBalance;
        }

        static String getFundName(PortfolioItem item)
        {
            return item.fundName;
        }

        static View.OnClickListener getOnClickListener(PortfolioItem item)
        {
            return item.onClickListener;
        }

        static String getTickerSymbol(PortfolioItem item)
        {
            return item.tickerSymbol;
        }
    }
}
