/*
 * Binds the item_exploremainsearch layout, a ConstraintLayout holding an image and three text
 * views. bind finds each child by ID, throwing NullPointerException with the resource name on the
 * first one missing. inflate creates the tree, optionally adds it to a parent, and then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * An implementation of {@link ViewBinding} for the <code>item_exploremainsearch</code> layout.
 */
public final class ExploreSearchItemBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    public final ShapeableImageView image;

    public final TextView marketPrice;

    public final TextView name;

    public final TextView symbol;

    /**
     * Private, so only bind constructs instances, after all four views have been found.
     */
    private ExploreSearchItemBinding(ConstraintLayout rootView, ShapeableImageView image, TextView marketPrice,
            TextView name, TextView symbol) {
        this.rootView = rootView;
        this.image = image;
        this.marketPrice = marketPrice;
        this.name = name;
        this.symbol = symbol;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Checks run in the order image, market price, name, symbol; if several are missing, only the
     * first in that order is named.
     */
    public static ExploreSearchItemBinding bind(View view) {
        ShapeableImageView image;
        TextView marketPrice, name, symbol;
        int i;
        // The field image maps to ID imageview_image and needs a ShapeableImageView, not a plain
        // ImageView, or the cast fails.
        image = (ShapeableImageView) ViewBindings.findChildViewById(view, R.id.imageview_image);
        if(image == null) {
            i = R.id.imageview_image;
            String resName = view.getResources().getResourceName(i);
            // getResourceName converts the ID to its full resource name, which makes the failure
            // readable.
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        marketPrice = (TextView) ViewBindings.findChildViewById(view, R.id.textview_marketprice);
        if(marketPrice == null) {
            i = R.id.textview_marketprice;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        name = (TextView) ViewBindings.findChildViewById(view, R.id.textview_name);
        if(name == null) {
            i = R.id.textview_name;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        symbol = (TextView) ViewBindings.findChildViewById(view, R.id.textview_symbol);
        if(symbol == null) {
            i = R.id.textview_symbol;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        // The root must be a ConstraintLayout, or the cast throws ClassCastException.
        return new ExploreSearchItemBinding((ConstraintLayout) view, image, marketPrice, name, symbol);
    }

    public static ExploreSearchItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the item root instead of the parent, while a non-null
        // parent still supplies layout params. parent must be non-null if attachToParent is true,
        // because addView is called on it.
        View view = inflater.inflate(R.layout.item_exploremainsearch, parent, /*attachToParent=*/false);
        if(attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
