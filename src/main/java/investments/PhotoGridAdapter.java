/*
 * BaseAdapter that fills a GridView with square image cells, one per CameraRollItem, and loads
 * each item's path with Glide. On first use, getView creates an ImageView sized to the grid's
 * column width with a fixed background. Otherwise it clears and reuses a recycled cell, then
 * starts the load into it.
 */
package investments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belsavik.mobilebenefits.ifs.R;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<CameraRollItem> items;

    public PhotoGridAdapter(final Context context, final List<CameraRollItem> items) {
        this.context = context;
        this.items = items;
    }

    private int computeColumnWidth(final GridView grid) {
        return grid.getColumnWidth();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        if (convertView == null) {
            // first time this cell is used; create it
            imageView = new ImageView(context);
            // Width and height both come from the column width, which makes the cells square. The
            // cast assumes the parent is a GridView; any other parent throws ClassCastException.
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    computeColumnWidth((GridView) parent),
                    computeColumnWidth((GridView) parent)));

            imageView.setBackgroundColor(parent.getContext().getColor(R.color.cameraroll_itembackground));
        } else {
            // reusing a cell; clear any previous image
            imageView = (ImageView) convertView;
            // Clearing first keeps the previous cell's photo from showing while Glide loads the
            // new path.
            imageView.setImageBitmap(null);
        }

        // The load is tied to the ImageView, and the path comes from the item at this position.
        com.bumptech.glide
                .Glide
                .with(imageView)
                .load(items.get(position).getPath())
                .into(imageView);
        return imageView;
    }
}
