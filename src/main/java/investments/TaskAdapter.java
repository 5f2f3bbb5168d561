/*
 * Shows a list of tasks, each an optional alert line above a message, in a RecyclerView that only
 * grows through addItem. On bind, the holder hides the alert when it is null or empty. It colors
 * the message with the accent color when the item has a click listener and with the primary color
 * otherwise. It also attaches that listener to the whole row.
 */
package investments;

import android.text.TextUtils;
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

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {
	private final ThemeApplier m_styler;
	/**
	 * Display order equals insertion order, and nothing removes items.
	 */
	private final List<TaskItem> m_items;

	//Constructors
	public TaskAdapter(final ThemeApplier styler) {
		m_styler = styler;
		m_items = new ArrayList<>();
	}

	//Helpers
	public void addItem(final TaskItem item) {
		m_items.add(item);
		// Notifies only the appended last position, so earlier rows are not rebound.
		notifyItemInserted(m_items.size() - 1);
	}

	//Events
	@Override
	public void onBindViewHolder(@NonNull final TaskViewHolder holder, final int position) {
		final TaskItem item = m_items.get(position);
		TaskViewHolder.bind(holder, item);
	}

	@Override
	public TaskViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
		return new TaskViewHolder(view, m_styler);
	}

	@Override
	public int getItemCount() {
		return m_items.size();
	}

	//TaskViewHolder
	static class TaskViewHolder extends RecyclerView.ViewHolder {
		private final View m_root;
		private final TextView m_alert;
		private final TextView m_message;
		private final ThemeApplier m_styler;

		private TaskViewHolder(@NonNull final View root, final ThemeApplier styler) {
			super(root);
			m_root = root;
			// Both views are found once per inflated row and reused on each rebind.
			m_alert = m_root.findViewById(R.id.textview_task_alert);
			m_message = m_root.findViewById(R.id.textview_task_message);
			m_styler = styler;
		}

		private void populate(final TaskItem item) {
			m_alert.setText(TaskItem.getAlert(item));
			m_styler.setErrorTextColor(m_alert);
			// TextUtils.isEmpty covers both null and empty text, so a task built with only a
			// message shows no alert line.
			m_alert.setVisibility(TextUtils.isEmpty(TaskItem.getAlert(item)) ? View.GONE : View.VISIBLE);

			m_message.setText(TaskItem.getMessage(item));
			// The accent color marks rows that react to a tap; rows without a listener keep the
			// primary color.
			if (TaskItem.getOnClick(item) == null) {
				m_styler.setPrimaryTextColor(m_message);
			} else {
				m_styler.setAccentTextColor(m_message);
			}

			// Applied on every bind, so a null listener removes any action left over from a
			// recycled row's earlier item.
			m_root.setOnClickListener(TaskItem.getOnClick(item));
		}

		static void bind(final TaskViewHolder holder, final TaskAdapter.TaskItem item) {
			holder.populate(item);
		}
	}

	//TaskItem
	public static class TaskItem {
		private final String alert;
		private final String message;
		private final View.OnClickListener onClick;

		public TaskItem(final String message) {
			// A message-only task gets a null alert and a null listener, so it binds as a plain
			// primary-colored row with the alert hidden.
			this(null, message, null);
		}

		public TaskItem(final String alert, final String message, final View.OnClickListener onClick) {
			this.alert = alert;
			this.message = message;
			this.onClick = onClick;
		}

		static String getAlert(final TaskItem item) {
			return item.alert;
		}

		static String getMessage(final TaskItem item) {
			return item.message;
		}

		static View.OnClickListener getOnClick(final TaskItem item) {
			return item.onClick;
		}
	}
}
