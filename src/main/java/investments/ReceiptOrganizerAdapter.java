/*
 * Shows a list of receipts grouped under text headers, with three kinds of row: headers, image
 * receipts and PDF receipts. Items are appended as HeaderItem or ReceiptItem. getItemViewType
 * chooses 0, 1 or 2 from the item's class and, for receipts, from the MIME type, and
 * onCreateViewHolder inflates the matching layout. Binding any receipt first checks that its URI
 * is non-null and uses https. Image rows fetch auth headers before loading a thumbnail and guard
 * against the holder being reused before the fetch returns. Tapping a receipt row calls its
 * ReceiptCallback.
 */
package investments;

import static net.openid.appauth.Preconditions.checkArgument;
import static net.openid.appauth.Preconditions.checkNotNull;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.agreement.util.ApiCaller;
import app.agreement.util.AuthHeaders;
import app.common.ui.DistilProtectionHelper;
import app.common.ui.ThemeApplier;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.belsavik.mobilebenefits.ifs.R;

import java.util.ArrayList;

public class ReceiptOrganizerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called with no arguments, so a caller that needs to know which receipt was tapped must give
     * each item its own callback instance.
     */
    public interface ReceiptCallback {
        void onReceiptSelected();
    }

    /**
     * Common base that lets BaseViewHolder.bind accept either kind of row; it carries no data.
     */
    public static class ListRow {
    }

    public static class HeaderItem extends ListRow {
        private final String text;

        public HeaderItem(String text) {
            this.text = text;
        }
    }

    /**
     * used shows or hides a marker icon. mimeType picks the row kind: exactly application/pdf
     * gives a PDF row, and anything else, including null, gives an image row.
     */
    public static class ReceiptItem extends ListRow {
        private final Uri uri;
        private final ReceiptCallback listener;
        private final boolean used;
        private final String label;
        private final String mimeType;


        public ReceiptItem(Uri uri, ReceiptCallback listener, boolean used, String label, String mimeType) {
            this.uri = uri;
            this.listener = listener;
            this.used = used;
            this.label = label;
            this.mimeType = mimeType;
        }
    }

    /**
     * Both checks throw rather than return, so a bind with a missing or non-https URI stops before
     * any view or listener is touched. The scheme comparison is exact and case-sensitive, so http
     * or HTTPS fails.
     */
    private static void requireHttpsUri(ReceiptItem item) {
        checkNotNull(item.uri, "Uri\u00a0must\u00a0not\u00a0be\u00a0null");
        checkArgument("https".equals(item.uri.getScheme()), "only https connections are permitted");
    }

    /**
     * Lets onBindViewHolder call bind without knowing the concrete holder; each subclass casts the
     * row to the kind that its view type guarantees.
     */
    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void bind(ListRow listRow);
    }

    static class HeaderViewHolder extends BaseViewHolder {
        private final ThemeApplier colorManager;

        HeaderViewHolder(View itemView, ThemeApplier colorManager) {
            super(itemView);
            this.colorManager = colorManager;
        }

        /**
         * The header layout's root must itself be a TextView, because itemView is cast directly
         * instead of a child being looked up.
         */
        void bind(ListRow listRow) {
            HeaderItem headerItem = (HeaderItem) listRow;
            colorManager.setPrimaryTextColor((TextView) itemView);

            ((TextView) itemView).setText(headerItem.text);
        }
    }

    static class ImageReceiptViewHolder extends BaseViewHolder {

        private final ImageView thumbnailView;
        private final ImageView usedReceiptView;
        private final TextView labelView;
        /**
         * The receipt most recently bound to this holder. The asynchronous header callback
         * compares against it by identity to tell whether the holder has since been given another
         * row.
         */
        private ReceiptItem boundReceipt;

        ImageReceiptViewHolder(View itemView) {
            super(itemView);

            this.thumbnailView = itemView.findViewById(R.id.imageview_receiptorganizeritem_thumbnail);
            this.usedReceiptView = itemView.findViewById(R.id.imageview_receiptorganizeritem_usedreceipt);
            this.labelView = itemView.findViewById(R.id.textview_receiptorganizeritem_label);
        }

        @SuppressLint("CheckResult")
        private void loadThumbnail(ReceiptItem receipt, String headerKey, String headerValue, boolean hasDataDome) {
            if (hasDataDome) {
                Glide.with(itemView.getContext()).clear(thumbnailView);
                return;
            }
            // load up auth headers
            LazyHeaders.Builder customHeaders = AuthHeaders.buildHeaders(itemView.getContext(), headerKey, headerValue);

            Glide.with(itemView.getContext())
                    .load(new GlideUrl(receipt.uri.toString(), customHeaders.build()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(thumbnailView);
        }

        /**
         * The view argument is unused, and the callback receives no indication of which row was
         * tapped.
         */
        private static void openReceipt(ReceiptItem receipt, View view) {
            receipt.listener.onReceiptSelected();
        }

        @Override
        void bind(ListRow listRow) {
            ReceiptItem receipt = (ReceiptItem) listRow;
            // Validation runs first, so an invalid receipt throws before boundReceipt or any view
            // changes.
            validateReceipt(receipt);

            boundReceipt = receipt;
            // Clearing here cancels any earlier load into this view and removes the previous row's
            // image, so a recycled row shows no stale thumbnail while the headers are being
            // fetched.
            Glide.with(itemView.getContext()).clear(thumbnailView);
            DistilProtectionHelper protectionHelper = DistilProtectionHelper.fromContext(itemView.getContext());
            // The thumbnail load happens in the callback, after headers are available; it may
            // finish after this holder has been rebound, in which case it is ignored.
            ApiCaller.fetchHeaders(itemView.getContext(), protectionHelper, (key, value, hasDataDome) -> {
                // Because the check compares identity, rebinding with an equal but separate
                // ReceiptItem object still counts as a different row and drops this load.
                if (boundReceipt == receipt) {
                    loadThumbnail(receipt, key, value, hasDataDome);
                }
            });

            usedReceiptView.setVisibility(receipt.used ? View.VISIBLE : View.GONE);
            labelView.setText(receipt.label);
            // An empty or null label hides the text view entirely instead of leaving blank space.
            labelView.setVisibility(TextUtils.isEmpty(receipt.label) ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(view -> openReceipt(receipt, view));
        }
    }

    /**
     * Same as the image row but without a thumbnail, so binding it makes no network request.
     */
    static class PdfReceiptViewHolder extends BaseViewHolder {

        private final ImageView usedReceiptView;
        private final TextView labelView;

        PdfReceiptViewHolder(View itemView) {
            super(itemView);

            this.usedReceiptView = itemView.findViewById(R.id.imageview_receiptorganizeritem_usedreceipt);
            this.labelView = itemView.findViewById(R.id.textview_receiptorganizeritem_label);
        }

        private static void openReceipt(ReceiptItem receipt, View view) {
            receipt.listener.onReceiptSelected();
        }

        @Override
        void bind(ListRow listRow) {
            ReceiptItem receipt = (ReceiptItem) listRow;
            validateReceipt(receipt);

            usedReceiptView.setVisibility(receipt.used ? View.VISIBLE : View.GONE);
            labelView.setText(receipt.label);
            labelView.setVisibility(TextUtils.isEmpty(receipt.label) ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(view -> openReceipt(receipt, view));
        }
    }

    public ReceiptOrganizerAdapter(ThemeApplier colorManager) {
        this.colorManager = colorManager;
        this.items = new ArrayList<>();
    }

    /**
     * Shared by both receipt holders, so every receipt bound passes through the https check.
     */
    static void validateReceipt(ReceiptItem receipt) {
        requireHttpsUri(receipt);
    }

    /**
     * Accepts any Object, but only HeaderItem and ReceiptItem work: any other type fails the
     * ReceiptItem cast in getItemViewType.
     */
    public void addItem(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public boolean isHeader(int position) {
        return items.get(position) instanceof HeaderItem;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are checked first because the cast below assumes every item that is not a header
        // is a ReceiptItem.
        if (isHeader(position)) {
            return ReceiptItemType.HEADER.value;
        }
        ReceiptItem item = (ReceiptItem) items.get(position);
        if ("application/pdf".equals(item.mimeType)) {
            return ReceiptItemType.RECEIPT_PDF.value;
        } else {
            return ReceiptItemType.RECEIPT_IMAGE.value;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These literals must match the ReceiptItemType values; any view type outside 0 to 2
        // throws.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receiptorganizerheader, parent, false), colorManager);
            case 1:
                return new ImageReceiptViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receiptorganizerimage, parent, false));
            case 2:
                return new PdfReceiptViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receiptorganizerpdf, parent, false));
        }

        throw new IllegalArgumentException("Unknown view type");
    }

    /**
     * Every holder created above extends BaseViewHolder and every accepted item extends ListRow,
     * so both casts hold; each holder then casts further to its own kind of row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind((ListRow) items.get(position));
    }

    /**
     * value is the number that getItemViewType returns and that onCreateViewHolder switches on.
     */
    private enum ReceiptItemType {
        HEADER(0),
        RECEIPT_IMAGE(1),
        RECEIPT_PDF(2),
        ;

        private final int value;

        ReceiptItemType(int value) {
            this.value = value;
        }
    }

    private final ThemeApplier colorManager;
    /**
     * Holds headers and receipts in display order. Headers are not derived from the receipts, so
     * the caller decides where they go.
     */
    private final ArrayList<Object> items;
}
