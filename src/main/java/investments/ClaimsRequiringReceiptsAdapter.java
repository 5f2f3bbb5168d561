/*
 * Backs a list view of consumer ListItem rows whose first line is a title and whose remaining
 * lines are details. A row shows its reason text only when the item's content marks it as a claim
 * requiring a receipt, and only such rows are enabled. Tapping an enabled row converts the list
 * position to an adapter position and opens that item through the ScreenActivity.
 */
package investments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.common.ui.ThemeApplier;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import java.util.List;

public class ClaimsRequiringReceiptsAdapter extends ArrayAdapter<ListItem> implements AdapterView.OnItemClickListener {
	private final ScreenActivity m_activity;
	private final ThemeApplier m_styler;

	public ClaimsRequiringReceiptsAdapter(final Context context, final List<ListItem> items, final ScreenActivity activity, final ThemeApplier styler) {
		super(context, R.layout.item_claimsrequiringreceipts, items);
		m_activity = activity;
		m_styler = styler;
	}

	private boolean isReceiptClaim(final ListItem item) {
		// Calling equals on the literal makes this false, rather than throwing, when content is
		// null.
		return "ClaimRequiringReceipt".equals(item.content);
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		if (view == null) {
			final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated only when the list view offers no recycled one to reuse.
			view = inflater.inflate(R.layout.item_claimsrequiringreceipts, null);
		}

		final ListItem item = getItem(position);
		if (item != null) {
			final TextView reason = view.findViewById(R.id.textview_claimsrequiringreceipts_reason);
			if (isReceiptClaim(item)) {
				reason.setVisibility(View.VISIBLE);
			} else {
				reason.setVisibility(View.GONE);
			}
			m_styler.setErrorTextColor(reason);

			final TextView titleLine = view.findViewById(R.id.textview_claimsrequiringreceipts_titleline);
			// Assumes lines has at least one entry; index 0 always becomes the title.
			titleLine.setText(item.lines.get(0).name);
			m_styler.setAccentTextColor(titleLine);

			final StringBuilder sb = new StringBuilder();
			// Starts at 1 to skip the title, and skips null and empty names. A newline follows a
			// kept name only when another line comes after it. For example, lines title, A, null,
			// B give A, newline, B: A is followed by a newline because more lines remain, null is
			// skipped, and B is last.
			for (int i = 1; i < item.lines.size(); i++) {
				final String name = item.lines.get(i).name;
				if (name != null && !name.isEmpty()) {
					sb.append(name);
					if (i + 1 < item.lines.size()) {
						sb.append("\n");
					}
				}
			}

			final TextView linesView = view.findViewById(R.id.textview_claimsrequiringreceipts_lines);
			linesView.setText(sb.toString());
			m_styler.setTertiaryTextColor(linesView);
		}
		return view;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list view ask isEnabled for each row instead of treating every
		// row as clickable.
		return false;
	}

	@Override
	public boolean isEnabled(final int position) {
		return isReceiptClaim(getItem(position));
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
		// Map the clicked row of the list view to the adapter's item position
		position = ListPositions.toItemPosition(parent, position);
		m_activity.openListItem(getItem(position));
	}
}
