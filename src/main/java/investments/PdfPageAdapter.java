/*
 * Renders each page of a document held open by the given PdfRenderer into a new bitmap when its
 * row is bound, so the page count and the content come straight from the renderer. When a row is
 * attached, its ImageView gets a content description numbered from its position.
 */
package investments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * Shows the pages of a PDF document, one rendered page per item.
 */
public class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.PdfPageViewHolder> {

    class PdfPageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        PdfPageViewHolder(View imageView) {
            super(imageView);
            this.imageView = imageView.findViewById(R.id.imageview_pdf);
        }

        static ImageView getImageView(PdfPageViewHolder viewHolder) {
            return viewHolder.imageView;
        }
    }

    private final Context context;
    /**
     * Owned by the caller: the adapter opens pages from it but never closes it, and getItemCount
     * and every bind need it still open.
     */
    private final PdfRenderer renderer;

    public PdfPageAdapter(Context context, PdfRenderer renderer) {
        this.context = context;
        this.renderer = renderer;
    }

    @Override
    public void onBindViewHolder(PdfPageViewHolder holder, int position) {
        PdfRenderer.Page page = this.renderer.openPage(position);

        // Scale the page to the screen width and keep its aspect ratio.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int targetWidth = screenWidth;
        // Multiplies before dividing to keep integer precision; for example, a 612 x 792 page on a
        // 1080-pixel screen gives 792 * 1080 / 612 = 1397 after truncation.
        int scaledHeight = (page.getHeight() * targetWidth) / page.getWidth();

        // ARGB_8888 uses 4 bytes per pixel, so that 1080 x 1397 page takes about 6 MB per bind.
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        // White background behind the page.
        bitmap.eraseColor(Color.WHITE);

        // A null clip and a null transform make the renderer fit the whole page to the bitmap.
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        PdfPageViewHolder.getImageView(holder).setImageBitmap(bitmap);

        // Close the current page before opening another one.
        page.close();
    }

    @Override
    public PdfPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PdfPageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_pdf, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(PdfPageViewHolder holder) {
        // Adds 1 so pages are numbered from one; a holder with no adapter position (-1) would be
        // numbered 0.
        PdfPageViewHolder.getImageView(holder).setContentDescription(this.context.getString(R.string.pdf_itemcontentdescription, holder.getAdapterPosition() + 1));
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return renderer.getPageCount();
    }
}
