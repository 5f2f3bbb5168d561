/*
 * Feeds a RecyclerView with one row per fund being sold. Each row shows a fund name, a ticker
 * symbol, a currency-formatted sell amount and a label. Callers fill the adapter with addItem and
 * empty it with clear. onBindViewHolder passes each item to the holder's static bind, which sets
 * the four texts and colors them through the ThemeApplier the adapter shares with every holder.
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

public class SellSummaryAdapter extends RecyclerView.Adapter<SellSummaryAdapter.SellSummaryViewHolder> {
	//Members
	private final ThemeApplier m_styler;
	/**
	 * Rows in display order. List index equals RecyclerView position, and only addItem and clear
	 * modify the list.
	 */
	private final List<SellSummaryItem> m_items;

	//Constructors
	public SellSummaryAdapter(final ThemeApplier styler) {
		m_styler = styler;
		m_items = new ArrayList<>();
	}

	//Helpers
	public void addItem(final SellSummaryItem item) {
		m_items.add(item);
		// After appending, size minus one is the new item's position, so adding to a list of two
		// announces position 2 only.
		notifyItemInserted(m_items.size() - 1);
	}

	public void clear() {
		m_items.clear();
		// Clearing removes every position at once, so a full data-set change is reported.
		notifyDataSetChanged();
	}

	//Events
	@NonNull
	@Override
	public SellSummaryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investmentstransferdollartopercenttransactionsummarysell, parent, false);
		// Passing the styler lets populate color its views without a reference back to the
		// adapter.
		return new SellSummaryViewHolder(view, m_styler);
	}

	@Override public void onBindViewHolder(@NonNull final SellSummaryViewHolder holder, final int position) {
		// The position is always below getItemCount, so it indexes m_items directly.
		SellSummaryViewHolder.bind(holder, m_items.get(position));
	}

	@Override
	public int getItemCount() {
		return m_items.size();
	}

	//SellSummaryViewHolder
	static class SellSummaryViewHolder extends RecyclerView.ViewHolder {
		private final TextView m_fundName;
		private final TextView m_tickerSymbol;
		private final TextView m_sellDollarAmount;
		private final TextView m_sellDollarAmountLabel;
		private final ThemeApplier m_styler;

		/**
		 * View lookups happen once per inflated row, and the references then serve every rebind.
		 */
		private SellSummaryViewHolder(@NonNull final View itemView, final ThemeApplier styler) {
			super(itemView);
			m_fundName = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarysellitem_fundname);
			m_tickerSymbol = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarysellitem_tickersymbol);
			m_sellDollarAmount = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarysellitem_selldollaramount);
			m_sellDollarAmountLabel = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarysellitem_selldollaramountlabel);
			m_styler = styler;
		}

		private void populate(final SellSummaryItem item) {
			m_fundName.setText(SellSummaryItem.getFundName(item));
			// The fund name alone uses the primary color; the other three texts use the secondary
			// color.
			m_styler.setPrimaryTextColor(m_fundName);

			m_tickerSymbol.setText(SellSummaryItem.getTickerSymbol(item));
			m_styler.setSecondaryTextColor(m_tickerSymbol);

			// The BigDecimal amount becomes display text through CurrencyFormatter.formatCurrency,
			// while the fund name, ticker and label are shown as stored.
			m_sellDollarAmount.setText(CurrencyFormatter.formatCurrency(SellSummaryItem.getSellAmount(item)));
			m_styler.setSecondaryTextColor(m_sellDollarAmount);

			m_sellDollarAmountLabel.setText(SellSummaryItem.getLabel(item));
			m_styler.setSecondaryTextColor(m_sellDollarAmountLabel);
		}

		/**
		 * The adapter uses this entry point, which only forwards to populate.
		 */
		static void bind(final SellSummaryViewHolder holder, final SellSummaryItem item) {
			holder.populate(item);
		}
	}

	//SellSummaryItem
	public static class SellSummaryItem {
		/**
		 * Immutable once constructed; the holder reads these values only through the static
		 * getters.
		 */
		private final String fundName;
		private final String tickerSymbol;
		private final BigDecimal sellAmount;
		private final String label;

		public SellSummaryItem(final String fundName, final String tickerSymbol, final BigDecimal sellAmount, final String label) {
			this.fundName = fundName;
			this.tickerSymbol = tickerSymbol;
			this.sellAmount = sellAmount;
			this.label = label;
		}

		static String getFundName(final SellSummaryItem item) {
			return item.fundName;
		}
		static BigDecimal getSellAmount(final SellSummaryItem item) {
			return item.sellAmount;
		}
		static String getLabel(final SellSummaryItem item) {
			return item.label;
		}
		static String getTickerSymbol(final SellSummaryItem item) {
			return item.tickerSymbol;
		}
	}
}
