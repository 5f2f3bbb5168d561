/*
 * Feeds a RecyclerView with one row per fund being bought. Each row shows a fund name, a ticker
 * symbol, a whole-number buy percent and a label. Callers fill the adapter with addItem or empty
 * it with clear. On each bind the adapter hands the item to the holder's static bind, which writes
 * the four texts and asks the ThemeApplier to color them. The adapter passes the same styler
 * instance to every holder it creates.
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

public class BuySummaryAdapter extends RecyclerView.Adapter<BuySummaryAdapter.BuySummaryViewHolder> {
	//Members
	private final ThemeApplier m_styler;
	/**
	 * Backing rows in display order. Position n in the RecyclerView is index n here, and only
	 * addItem and clear change the list.
	 */
	private final List<BuySummaryItem> m_items;

	//Constructors
	public BuySummaryAdapter(final ThemeApplier styler) {
		m_styler = styler;
		m_items = new ArrayList<>();
	}

	//Helpers
	public void addItem(final BuySummaryItem item) {
		m_items.add(item);
		// The new item sits at the last index, so after the third add the size is 3 and position 2
		// is announced as inserted. Notifying only that slot leaves earlier rows unbound again.
		notifyItemInserted(m_items.size() - 1);
	}

	public void clear() {
		m_items.clear();
		// Every position disappears at once, so a whole-set change is reported instead of per-item
		// removals.
		notifyDataSetChanged();
	}

	//Events
	@NonNull
	@Override
	public BuySummaryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investmentstransferdollartopercenttransactionsummarybuy, parent, false);
		// Each holder keeps the adapter's styler, so populate can color its views without reaching
		// back into the adapter.
		return new BuySummaryViewHolder(view, m_styler);
	}

	@Override public void onBindViewHolder(@NonNull final BuySummaryViewHolder holder, final int position) {
		// The RecyclerView passes a position below getItemCount, so it indexes m_items directly.
		BuySummaryViewHolder.bind(holder, m_items.get(position));
	}

	@Override
	public int getItemCount() {
		return m_items.size();
	}

	//BuySummaryViewHolder
	static class BuySummaryViewHolder extends RecyclerView.ViewHolder {
		private final TextView m_fundName;
		private final TextView m_tickerSymbol;
		private final TextView m_buyPercent;
		private final TextView m_buyPercentLabel;
		private final ThemeApplier m_styler;

		/**
		 * The four views are looked up once per inflated row, and the references are reused on
		 * every rebind of a recycled row.
		 */
		private BuySummaryViewHolder(@NonNull final View itemView, final ThemeApplier styler) {
			super(itemView);
			m_fundName = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarybuyitem_fundname);
			m_tickerSymbol = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarybuyitem_tickersymbol);
			m_buyPercent = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarybuyitem_buypercent);
			m_buyPercentLabel = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarybuyitem_buypercentlabel);
			m_styler = styler;
		}

		private void populate(final BuySummaryItem item) {
			m_fundName.setText(BuySummaryItem.getFundName(item));
			// Only the fund name gets the primary color; the ticker, percent and label all use the
			// secondary color.
			m_styler.setPrimaryTextColor(m_fundName);

			m_tickerSymbol.setText(BuySummaryItem.getTickerSymbol(item));
			m_styler.setSecondaryTextColor(m_tickerSymbol);

			// The stored percent is an int, and it is turned into display text by
			// CurrencyFormatter.formatPercent rather than shown raw.
			m_buyPercent.setText(CurrencyFormatter.formatPercent(BuySummaryItem.getBuyPercent(item)));
			m_styler.setSecondaryTextColor(m_buyPercent);

			m_buyPercentLabel.setText(BuySummaryItem.getBuyPercentLabel(item));
			m_styler.setSecondaryTextColor(m_buyPercentLabel);
		}

		/**
		 * The adapter calls this static entry point, which only forwards to the private populate.
		 */
		static void bind(final BuySummaryViewHolder holder, final BuySummaryItem item) {
			holder.populate(item);
		}
	}

	//BuySummaryItem
	public static class BuySummaryItem {
		/**
		 * Immutable row data: all four values are set once in the constructor and read only
		 * through the static getters below.
		 */
		private final String fundName;
		private final String tickerSymbol;
		private final int buyPercent;
		private final String buyPercentLabel;

		public BuySummaryItem(final String fundName, final String tickerSymbol, final int buyPercent, final String buyPercentLabel) {
			this.fundName = fundName;
			this.tickerSymbol = tickerSymbol;
			this.buyPercent = buyPercent;
			this.buyPercentLabel = buyPercentLabel;
		}

		static int getBuyPercent(final BuySummaryItem item) {
			return item.buyPercent;
		}

		static String getBuyPercentLabel(final BuySummaryItem item) {
			return item.buyPercentLabel;
		}

		static String getFundName(final BuySummaryItem item) {
			return item.fundName;
		}

		static String getTickerSymbol(final BuySummaryItem item) {
			return item.tickerSymbol;
		}
	}
}
