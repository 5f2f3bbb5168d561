/*
 * Shows a list of fund elections in a RecyclerView, one row per ElectionItem holding a fund name,
 * current election text, ticker symbol and click listener. Callers build ElectionItem values and
 * append them with addItem, or drop them all with clear. RecyclerView then asks onCreateViewHolder
 * to inflate a row and onBindViewHolder to copy the item at a position into that row. The
 * ThemeApplier given to the constructor is passed to every holder, which hands the text views to
 * it each time a row is bound.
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

public class DashboardElectionsAdapter extends RecyclerView.Adapter<DashboardElectionsAdapter.ElectionViewHolder>
{
    private final ThemeApplier colorManager;
    /**
     * Backing list read by position in onBindViewHolder and getItemCount. Change it only through
     * addItem and clear, so that every change is followed by the matching notify call; otherwise
     * RecyclerView's view of the list falls out of step with the data.
     */
    final private List<ElectionItem> items;

    public DashboardElectionsAdapter(ThemeApplier colorManager)
    {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    public void addItem(ElectionItem item)
    {
        items.add(item);
        // Only the new last position is reported, so existing rows are not rebound; with 3 items
        // already present the new one lands at index 3 and notifyItemInserted(3) is sent.
        notifyItemInserted(items.size() - 1);
    }

    public void clear()
    {
        items.clear();
        // Every position became invalid at once, so a full data-set change is reported rather than
        // per-item removals.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ElectionViewHolder holder, int position)
    {
        ElectionViewHolder.bindItem(holder, items.get(position));
    }

    @NonNull
    @Override
    public ElectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ElectionViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investmentsdashboardelections, parent, false),
                colorManager);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    static class ElectionViewHolder extends RecyclerView.ViewHolder
    {
        private final View rowView;
        private final TextView fundNameView;
        private final TextView currentElectionView;
        private final TextView tickerSymbolView;

        private final ThemeApplier colorManager;

        private ElectionViewHolder(View row, ThemeApplier colorManager)
        {
            super(row);
            this.rowView = row;

            this.fundNameView = row.findViewById(R.id.textview_investmentsdashboardelectionsitem_fundname);
            this.currentElectionView = row.findViewById(R.id.textview_investmentsdashboardelectionsitem_currentelection);
            this.tickerSymbolView = row.findViewById(R.id.textview_investmentsdashboardelectionsitem_tickersymbol);

            this.colorManager = colorManager;
        }

        /**
         * Holders are recycled between positions, so bind sets all three texts, their colours and
         * the row listener on every call. Leaving one out would show a previous item's value, and
         * a null listener clears the one left by the earlier item.
         */
        private void bind(ElectionItem item)
        {
            fundNameView.setText(ElectionItem.getFundName(item));
            colorManager.setPrimaryTextColor(fundNameView);

            currentElectionView.setText(ElectionItem.getCurrentElection(item));
            colorManager.setSecondaryTextColor(currentElectionView);
            tickerSymbolView.setText(ElectionItem.getTickerSymbol(item));
            colorManager.setSecondaryTextColor(tickerSymbolView);

            rowView.setOnClickListener(ElectionItem.getOnClickListener(item));
        }

        static void bindItem(ElectionViewHolder holder, ElectionItem item)
        {
            holder.bind(item);
        }
    }

    public static class ElectionItem
    {
        final private String fundName;
        final private String currentElection;
        final private String tickerSymbol;
        final private View.OnClickListener onClickListener;

        public ElectionItem(String fundName, String currentElection, String tickerSymbol, View.OnClickListener onClickListener)
        {
            this.fundName = fundName;
            this.currentElection = currentElection;
            this.tickerSymbol = tickerSymbol;
            this.onClickListener = onClickListener;
        }

        static String getCurrentElection(ElectionItem item)
        {
            return item.currentElection;
        }

        static String getFundName(ElectionItem item)
        {
            return item.fundName;
        }

        static View.OnClickListener getOnClickListener(ElectionItem item)
        {
            return item.onClickListener;
        }

        static String getTickerSymbol(ElectionItem item)
        {
            return item.tickerSymbol;
        }
    }
}
