/*
 * Lists funds for a dollar-to-dollar transfer in one RecyclerView that mixes two row kinds. One is
 * a normal buy row with an amount and a label; the other is a blocked row whose button explains
 * the block in a dialog. Items live in one untyped list, and the view type is derived from each
 * item's class. Because of this, getItemViewType, onCreateViewHolder and onBindViewHolder must
 * agree on the codes 1 and 2. Callers add rows through the two typed add methods and reset with
 * clear; both holders color through the adapter's ThemeApplier and forward row taps to the item's
 * own listener.
 */
package investments;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.agreement.util.CurrencyFormatter;
import app.common.ui.ThemeApplier;
import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvestmentTransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	//Members
	private final ThemeApplier styler;
	/**
	 * Holds only DollarBuyItem and BlockedBuyItem objects. Its sole writer, addObject, is private
	 * and is reached only from addDollarBuy and addBlockedBuy.
	 */
	private final List<Object> items;

	//Constructors
	public InvestmentTransferAdapter(final ThemeApplier styler) {
		this.styler = styler;
		items = new ArrayList<>();
	}

	//Helpers
	private void addObject(final Object item) {
		items.add(item);
		// Reports the single new last position, so existing rows are not rebound.
		notifyItemInserted(items.size() - 1);
	}

	public void addBlockedBuy(final BlockedBuyItem item) {
		addObject(item);
	}

	public void addDollarBuy(final DollarBuyItem item) {
		addObject(item);
	}

	public void clear() {
		items.clear();
		// All rows go at once, so the whole data set is reported changed.
		notifyDataSetChanged();
	}

	//Events
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(final int position) {
		// Code 1 means a buy row and code 2 a blocked row, and onCreateViewHolder inflates by the
		// same codes, so changing one requires changing the other. The exception branch cannot be
		// reached while items is filled only through the two add methods.
		final Object item = items.get(position);
		if (item instanceof DollarBuyItem) {
			return 1;
		} else if (item instanceof BlockedBuyItem) {
			return 2;
		} else {
			throw new IllegalStateException("Unexpected position: " + position);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		final Object item = items.get(position);
		// Dispatches on the holder's class rather than on the item. The holder was created for
		// this position's view type, so casting the item to the matching class holds.
		if (holder instanceof DollarBuyViewHolder) {
			DollarBuyViewHolder.bind((DollarBuyViewHolder)holder, (DollarBuyItem)item);
		} else if (holder instanceof BlockedBuyViewHolder) {
			BlockedBuyViewHolder.bind((BlockedBuyViewHolder)holder, (BlockedBuyItem)item);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		// Inflation below passes attachToRoot false because the RecyclerView adds each row to the
		// parent itself.
		final LayoutInflater context = LayoutInflater.from(parent.getContext());
		switch (viewType) {
			case 1:
				final View dollarBuyView = context.inflate(R.layout.item_investmentstransferdollartodollarbuy, parent, false);
				return new DollarBuyViewHolder(dollarBuyView, styler);
			case 2:
				final View blockedBuyView = context.inflate(R.layout.item_investmentstransferdollartodollarbuyblocked, parent, false);
				return new BlockedBuyViewHolder(blockedBuyView, styler);
			default:
				// Reached only if a view type arrives that getItemViewType never returns.
				throw new IllegalStateException("Unexpected viewType: " + viewType);
		}
	}

	//DollarBuyViewHolder
	private static class DollarBuyViewHolder extends RecyclerView.ViewHolder {
		private final View root;
		private final TextView fundNameView;
		private final TextView currentBalanceView;
		private final TextView buyDollarAmountView;
		private final TextView buyDollarAmountLabelView;
		private final ThemeApplier styler;

		private DollarBuyViewHolder(@NonNull final View root, final ThemeApplier styler) {
			super(root);
			this.root = root;
			fundNameView = root.findViewById(R.id.textview_investmentstransferdollartodollarbuyitem_fundname);
			currentBalanceView = root.findViewById(R.id.textview_investmentstransferdollartodollarbuyitem_currentbalance);
			buyDollarAmountView = root.findViewById(R.id.textview_investmentstransferdollartodollarbuyitem_buydollaramount);
			buyDollarAmountLabelView = root.findViewById(R.id.textview_investmentstransferdollartodollarbuyitem_buydollaramountlabel);
			this.styler = styler;
		}

		private void populate(final DollarBuyItem item) {
			this.fundNameView.setText(DollarBuyItem.getFundName(item));
			this.styler.setAccentTextColor(fundNameView);

			// The balance is stored as a ready-made string and shown as given. The buy amount is a
			// BigDecimal passed through CurrencyFormatter.formatCurrency.
			this.currentBalanceView.setText(DollarBuyItem.getCurrentBalance(item));
			this.styler.setSecondaryTextColor(this.currentBalanceView);

			this.buyDollarAmountView.setText(CurrencyFormatter.formatCurrency(DollarBuyItem.getBuyAmount(item)));
			this.styler.setSecondaryTextColor(this.buyDollarAmountView);

			this.buyDollarAmountLabelView.setText(DollarBuyItem.getLabel(item));
			this.styler.setSecondaryTextColor(this.buyDollarAmountLabelView);

			// The listener is set on every bind, even to null, which clears the action a recycled
			// row carried from its previous item.
			root.setOnClickListener(DollarBuyItem.getOnClick(item));
		}

		static void bind(final DollarBuyViewHolder holder, final DollarBuyItem item) {
			holder.populate(item);
		}
	}

	//BlockedBuyViewHolder
	private static class BlockedBuyViewHolder extends RecyclerView.ViewHolder {
		private final View root;
		private final TextView fundNameView;
		private final TextView currentBalanceView;
		private final MaterialButton blockedButton;
		private final ThemeApplier styler;

		private BlockedBuyViewHolder(@NonNull final View root, final ThemeApplier styler) {
			super(root);
			this.root = root;
			this.fundNameView = root.findViewById(R.id.textview_investmentstransferdollartodollarbuyblockeditem_fundname);
			this.currentBalanceView = root.findViewById(R.id.textview_investmentstransferdollartodollarbuyblockeditem_currentbalance);
			this.blockedButton = root.findViewById(R.id.button_investmentstransferdollartodollarbuyblockeditem_blocked);
			this.styler = styler;
		}

		private void populate(final BlockedBuyItem item) {
			this.fundNameView.setText(BlockedBuyItem.getFundName(item));
			this.styler.setAccentTextColor(fundNameView);

			this.currentBalanceView.setText(BlockedBuyItem.getCurrentBalance(item));
			this.styler.setSecondaryTextColor(this.currentBalanceView);

			this.styler.setButtonTextColor(this.blockedButton);
			// The lambda captures this bind's item, so the dialog shows the message of the row's
			// current item, not of an earlier occupant of the recycled view.
			this.blockedButton.setOnClickListener(view -> showBlockedPopup(item, view));
			// The row itself still takes the item's listener, separately from the button.
			this.root.setOnClickListener(BlockedBuyItem.getOnClick(item));
		}

		private void showBlockedPopup(final BlockedBuyItem item, final View buttonView) {
			// Built on the row's context, with a fixed title from string resources and the item's
			// message as its body.
			new AlertDialog.Builder(root.getContext())
				.setTitle(R.string.investmentstransferdollartodollarbuyblockeditem_blockedpopuptitle)
				.setMessage(BlockedBuyItem.getMessage(item))
				.setPositiveButton(android.R.string.ok, (dialog, which) -> onPopupOk(dialog, which))
				.create().show();
		}

		static void bind(final BlockedBuyViewHolder holder, final BlockedBuyItem item) {
			holder.populate(item);
		}

		/**
		 * Does nothing; tapping OK only lets the dialog close, as an AlertDialog button does by
		 * default.
		 */
		private static void onPopupOk(final DialogInterface dialog, final int which) { }
	}

	//DollarBuyItem
	public static class DollarBuyItem {
		/**
		 * Immutable buy-row data set once in the constructor; the holder reads it only through the
		 * static getters.
		 */
		private final String fundName;
		private final String currentBalance;
		private final BigDecimal buyAmount;
		private final String label;
		private final View.OnClickListener onClick;

		static BigDecimal getBuyAmount(final DollarBuyItem item) {
			return item.buyAmount;
		}
		static String getLabel(final DollarBuyItem item) {
			return item.label;
		}
		static String getCurrentBalance(final DollarBuyItem item) {
			return item.currentBalance;
		}
		static String getFundName(final DollarBuyItem item) {
			return item.fundName;
		}
		static View.OnClickListener getOnClick(final DollarBuyItem item) {
			return item.onClick;
		}

		public DollarBuyItem(final String fundName, final String currentBalance, final BigDecimal buyAmount, final String label, final View.OnClickListener onClick) {
			this.fundName = fundName;
			this.currentBalance = currentBalance;
			this.buyAmount = buyAmount;
			this.label = label;
			this.onClick = onClick;
		}
	}

	//BlockedBuyItem
	public static class BlockedBuyItem {
		/**
		 * Blocked-row data; message is the text the blocked popup shows, and onClick serves the
		 * row as a whole.
		 */
		private final String fundName;
		private final String currentBalance;
		private final String message;
		private final View.OnClickListener onClick;

		static String getMessage(final BlockedBuyItem item) {
			return item.message;
		}
		static String getCurrentBalance(final BlockedBuyItem item) {
			return item.currentBalance;
		}
		static String getFundName(final BlockedBuyItem item) {
			return item.fundName;
		}
		static View.OnClickListener getOnClick(final BlockedBuyItem item) {
			return item.onClick;
		}

		public BlockedBuyItem(final String fundName, final String currentBalance, final String message, final View.OnClickListener onClick) {
			this.fundName = fundName;
			this.currentBalance = currentBalance;
			this.message = message;
			this.onClick = onClick;
		}
	}
}
