/*
 * Shows an array of debit cards in a list, one row per card. Each row pairs cardholder, masked
 * card number and status with fixed labels from string resources. getView inflates a new row on
 * every call and reads the card straight from the array given at construction. Every text view
 * gets the primary text color from the ThemeApplier.
 */
package investments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ui.ThemeApplier;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.debitcard.DebitCardDto;

public class DebitCardsAdapter extends ArrayAdapter<DebitCardDto> {
	//Members
	private final Context context;
	/**
	 * Cards shown by this adapter instance.
	 */
	private final DebitCardDto[] cards;
	private final ThemeApplier styler;

	//Constructors
	public DebitCardsAdapter(final Context context, final DebitCardDto[] resource, final ThemeApplier styler) {
		super(context, R.layout.item_debitcards, resource);
		// The same array is handed to the base class and also kept here, so getView indexes it
		// directly instead of calling getItem.
		this.cards = resource;
		this.context = context;
		this.styler = styler;
	}

	//Events
	@NonNull
	@Override
	public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
		// convertView is not reused. Each call inflates a fresh row that takes its layout params
		// from parent but is not attached to it.
		final View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_debitcards, parent, false);
		final DebitCardDto card = cards[position];

		final TextView cardholderLabel = view.findViewById(R.id.textview_debitcards_cardholderlabel);
		cardholderLabel.setText(context.getString(R.string.debitcards_cardholderlabel));
		this.styler.setPrimaryTextColor(cardholderLabel);

		final TextView cardNumberLabel = view.findViewById(R.id.textview_debitcards_cardnumberlabel);
		cardNumberLabel.setText(context.getString(R.string.debitcards_cardnumberlabel));
		this.styler.setPrimaryTextColor(cardNumberLabel);

		final TextView statusLabel = view.findViewById(R.id.textview_debitcards_statuslabel);
		statusLabel.setText(context.getString(R.string.debitcards_statuslabel));
		this.styler.setPrimaryTextColor(statusLabel);

		final TextView cardHolderValue = view.findViewById(R.id.textview_debitcards_cardholdervalue);
		cardHolderValue.setText(card.cardholderName);
		this.styler.setPrimaryTextColor(cardHolderValue);

		final TextView cardNumberValue = view.findViewById(R.id.textview_debitcards_cardnumbervalue);
		// Only the last four characters are shown after an x, so 4111222233334444 becomes x4444. A
		// number shorter than four characters makes substring throw, and a null number throws
		// before that.
		cardNumberValue.setText(String.format("x%s", card.cardNumber.substring(card.cardNumber.length() - 4)));
		this.styler.setPrimaryTextColor(cardNumberValue);

		final TextView statusValue = view.findViewById(R.id.textview_debitcards_statusvalue);
		statusValue.setText(card.cardStatus);
		this.styler.setPrimaryTextColor(statusValue);

		return view;
	}
}
