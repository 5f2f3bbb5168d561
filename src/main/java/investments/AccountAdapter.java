/*
 * RecyclerView adapter that shows an append-only list of AccountItem rows using
 * R.layout.item_account. addItem stores the item and reports its index. onCreateViewHolder
 * inflates a row and gives it the ThemeApplier, and onBindViewHolder looks up the item at the
 * position so the holder can fill three text views, apply theme colors and set the click listener.
 * The adapter offers no way to remove or replace an item once added.
 */
package investments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.ifs.R;

import app.common.ui.ThemeApplier;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {

    /**
     * Holds the row root and its three TextViews, looked up once at construction so that bind does
     * not search the view tree on every rebind.
     */
    static class AccountViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView nameView;
        private final TextView amountView;
        private final TextView subnameView;
        private final ThemeApplier colorManager;

        private AccountViewHolder(View view, final ThemeApplier colorManager) {
            super(view);
            this.view = view;
            nameView = view.findViewById(R.id.textview_account_name);
            amountView = view.findViewById(R.id.textview_account_amount);
            subnameView = view.findViewById(R.id.textview_account_subname);
            this.colorManager = colorManager;
        }

        private void bind(final AccountItem item) {
            nameView.setText(item.getName());
            colorManager.setPrimaryTextColor(nameView);
            amountView.setText(item.getAmount());
            colorManager.setSecondaryTextColor(amountView);
            subnameView.setText(item.getSubname());
            colorManager.setTertiaryTextColor(subnameView);
            // The subname line is hidden when subname is null or empty. For example,
            // AccountItem("Checking") has a null subname, so it shows only the name, and
            // setText(null) leaves the amount blank.
            subnameView.setVisibility(item.getSubname() != null
                    && !item.getSubname().isEmpty() ?
                    View.VISIBLE : View.GONE);
            // Set on every bind so that a recycled row replaces the listener of its previous item,
            // even when the new one is null.
            view.setOnClickListener(item.getOnClickListener());
        }

        static void bindItem(AccountViewHolder holder, AccountItem item) {
            holder.bind(item);
        }
    }

    public static class AccountItem {
        private final String name;
        private final String amount;
        private final String subname;
        private final View.OnClickListener onClick;

        /**
         * Name-only row: amount, subname and the click listener are all null, so bind shows a
         * blank amount and hides the subname.
         */
        public AccountItem(final String name) {
            this(name, null, null, null);
        }

        public AccountItem(
                final String name, final String amount, final String subname,
                final View.OnClickListener onClick) {
            this.name = name;
            this.amount = amount;
            this.subname = subname;
            this.onClick = onClick;
        }

        String getName() {
            return name;
        }

        String getAmount() {
            return amount;
        }

        String getSubname() {
            return subname;
        }

        View.OnClickListener getOnClickListener() {
            return onClick;
        }
    }

    private final List<AccountItem> items;
    private final ThemeApplier themeApplier;

    public AccountAdapter(final ThemeApplier themeApplier) {
        this.themeApplier = themeApplier;
        this.items = new ArrayList<>();
    }

    public void addItem(final AccountItem item) {
        items.add(item);
        // notifyItemInserted gets the index of the item just added, e.g. 4 after the fifth add.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account, parent, false), themeApplier);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        AccountViewHolder.bindItem(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
