/*
 * Shows a list of tappable shortcuts, each made of an icon with an accessibility description, a
 * text label and a click action. Items can only be appended. Each holder looks up its icon and
 * label views once, and bind sets the image, the tint, the label color and the item's click
 * listener on the whole row.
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

public class QuickLinksAdapter extends RecyclerView.Adapter<QuickLinksAdapter.QuickLinkViewHolder> {

    public QuickLinksAdapter(ThemeApplier colorManager) {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    /**
     * Only the new last position is notified. Nothing removes an item once it has been added.
     */
    public void addItem(QuickLink item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public QuickLinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuickLinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quicklinks, parent, false), colorManager);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickLinkViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * iconRes is a drawable resource id set on the ImageView, and description becomes that image's
     * content description for screen readers.
     */
    public static class QuickLink {
        private final int iconRes;
        private final String description;
        private final String label;
        private final View.OnClickListener onClick;

        public QuickLink(int iconRes, String description, String label, View.OnClickListener onClick) {
            this.iconRes = iconRes;
            this.description = description;
            this.label = label;
            this.onClick = onClick;
        }
    }

    static class QuickLinkViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextView labelView;
        private final View itemView;
        private final ThemeApplier colorManager;

        private QuickLinkViewHolder(@NonNull View itemView, ThemeApplier colorManager) {
            super(itemView);

            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.imageview_quicklinks);
            labelView = itemView.findViewById(R.id.textview_quicklinks);
            this.colorManager = colorManager;
        }

        /**
         * Each bind replaces the row's click listener, so a recycled row never runs the previous
         * link's action.
         */
        private void bind(QuickLink quicklink) {
            iconView.setImageResource(quicklink.iconRes);
            iconView.setContentDescription(quicklink.description);
            colorManager.setImageTint(iconView);
            labelView.setText(quicklink.label);
            colorManager.setAccentTextColor(labelView);
            itemView.setOnClickListener(quicklink.onClick);
        }

    }

    /**
     * One theme source shared by every holder.
     */
    private final ThemeApplier colorManager;
    private final List<QuickLink> items;
}
