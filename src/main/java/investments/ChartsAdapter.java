/*
 * Supplies a RecyclerView with tappable chart entries, each an icon plus an optional title and
 * subtitle. Items are appended with addItem and never removed. On bind, the inner view holder
 * copies the icon and hides any text whose value is null. It then applies the adapter's
 * ThemeApplier colors and attaches the item's click listener to the whole row.
 */
package investments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ui.ThemeApplier;
import com.belsavik.mobilebenefits.ifs.R;

import java.util.ArrayList;
import java.util.List;

public class ChartsAdapter extends RecyclerView.Adapter<ChartsAdapter.ChartViewHolder> {
	//Members
	private final ThemeApplier m_styler;
	/**
	 * Initialised at declaration because the constructor only stores the styler; the list grows
	 * only through addItem.
	 */
	private final List<ChartItem> m_items = new ArrayList<>();

	//Constructors
	public ChartsAdapter(final ThemeApplier styler) {
		m_styler = styler;
	}

	//Helpers
	public void addItem(final ChartItem item) {
		m_items.add(item);
		// Announces just the appended last position, for example index 4 after the fifth add.
		notifyItemInserted(m_items.size() - 1);
	}

	//Events
	@NonNull
	@Override
	public ChartViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charts, parent, false);
		return new ChartViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final ChartViewHolder holder, final int position) {
		final ChartItem item = m_items.get(position);
		holder.bind(item);
	}

	@Override
	public int getItemCount() {
		return m_items.size();
	}

	//ChartViewHolder
	class ChartViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Kept so bind can set the click listener on the entire row rather than on one child view.
		 */
		private final View m_itemView;
		private final ImageView m_icon;
		private final TextView m_title;
		private final TextView m_subtitle;

		ChartViewHolder(@NonNull final View itemView) {
			super(itemView);
			m_itemView = itemView;
			m_icon = itemView.findViewById(R.id.imageview_chart_icon);
			m_title = itemView.findViewById(R.id.textview_chart_title);
			m_subtitle = itemView.findViewById(R.id.textview_chart_subtitle);
		}

		void bind(final ChartItem item) {
			m_icon.setImageResource(item.iconResId);
			m_icon.setContentDescription(item.iconDescription);
			// m_styler belongs to the enclosing adapter; the holder is a non-static inner class,
			// so it reads that field directly.
			m_styler.setImageTint(m_icon);

			// Both branches set visibility. A recycled row that hid its title for a null item
			// therefore shows it again for the next item that has one.
			if (item.title != null) {
				m_title.setText(item.title);
				m_title.setVisibility(View.VISIBLE);
				m_styler.setAccentTextColor(m_title);
			} else {
				m_title.setVisibility(View.GONE);
			}

			if (item.subtitle != null) {
				m_subtitle.setText(item.subtitle);
				m_subtitle.setVisibility(View.VISIBLE);
				m_styler.setTertiaryTextColor(m_subtitle);
			} else {
				m_subtitle.setVisibility(View.GONE);
			}

			// A null listener replaces whatever a previously bound item attached, so a recycled
			// row keeps no stale click action.
			m_itemView.setOnClickListener(item.onClick);
		}
	}

	//ChartItem
	public static class ChartItem {
		/**
		 * Package-private mutable fields that the holder reads directly; there are no getters.
		 */
		int iconResId;
		String iconDescription;
		String title;
		String subtitle;
		View.OnClickListener onClick;

		public ChartItem(final int iconResId, final String iconDescription, final String title, final String subtitle, final View.OnClickListener onClick) {
			this.iconResId = iconResId;
			this.iconDescription = iconDescription;
			this.title = title;
			this.subtitle = subtitle;
			this.onClick = onClick;
		}
	}
}
