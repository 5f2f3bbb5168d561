/*
 * Binds the instrument_details_container layout, a NestedScrollView that holds an image, two text
 * views, four fragment containers and a nested info-banner layout. bind finds each child by ID and
 * throws NullPointerException naming the first missing resource. The banner view is handed to
 * InfoBannerBinding.bind, so its own children are checked as part of this bind. inflate builds the
 * tree and then delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * An implementation of {@link ViewBinding} for the <code>instrument_details_container</code> layout.
 */
public final class InstrumentDetailsContainerBinding implements ViewBinding {

    /**
     * The scrolling root returned by getRoot; rootLayout is a separate LinearLayout found inside
     * it by ID.
     */
    private final NestedScrollView scrollRoot;

    public final ShapeableImageView image;

    /**
     * The four FragmentContainerView fields are host views looked up by their own IDs; this class
     * only locates them.
     */
    public final FragmentContainerView instrumentAbout;

    public final FragmentContainerView historyChart;

    public final FragmentContainerView keyStatistics;

    public final FragmentContainerView yourPosition;

    /**
     * Held as a nested binding rather than a raw view, so callers reach the banner's children
     * through it.
     */
    public final InfoBannerBinding statusBanner;

    public final LinearLayout rootLayout;

    public final TextView name;

    public final TextView symbol;

    /**
     * Private, so instances come only from bind, after every view and the nested banner binding
     * have been resolved.
     */
    private InstrumentDetailsContainerBinding(NestedScrollView scrollRoot, ShapeableImageView image,
            FragmentContainerView instrumentAbout, FragmentContainerView historyChart,
            FragmentContainerView keyStatistics, FragmentContainerView yourPosition, InfoBannerBinding statusBanner,
            LinearLayout rootLayout, TextView name, TextView symbol) {
        this.scrollRoot = scrollRoot;
        this.image = image;
        this.instrumentAbout = instrumentAbout;
        this.historyChart = historyChart;
        this.keyStatistics = keyStatistics;
        this.yourPosition = yourPosition;
        this.statusBanner = statusBanner;
        this.rootLayout = rootLayout;
        this.name = name;
        this.symbol = symbol;
    }

    @Override
    public NestedScrollView getRoot() {
        return scrollRoot;
    }

    /**
     * Lookups follow the order below, and the first null ends the call with a
     * NullPointerException. The nested banner binding is created between the banner lookup and the
     * rootLayout lookup, so an error inside it surfaces before rootLayout is checked.
     */
    public static InstrumentDetailsContainerBinding bind(View view) {
        ShapeableImageView image;
        FragmentContainerView instrumentAbout, historyChart, keyStatistics, yourPosition;
        TextView name, symbol;
        LinearLayout rootLayout;
        View statusBanner;
        InfoBannerBinding infoBannerBinding;
        int i;
        // Uses ID imageview_instrument, which differs from the imageview_image ID in
        // ExploreSearchItemBinding; a ShapeableImageView is required.
        image = (ShapeableImageView) ViewBindings.findChildViewById(view, R.id.imageview_instrument);
        if(image == null) {
            i = R.id.imageview_instrument;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        instrumentAbout = (FragmentContainerView) ViewBindings.findChildViewById(view,
                R.id.instrumentdetailsabout_fragment);
        if(instrumentAbout == null) {
            i = R.id.instrumentdetailsabout_fragment;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        historyChart = (FragmentContainerView) ViewBindings.findChildViewById(view,
                R.id.instrumentdetailshistorychart_fragment);
        if(historyChart == null) {
            i = R.id.instrumentdetailshistorychart_fragment;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        keyStatistics = (FragmentContainerView) ViewBindings.findChildViewById(view,
                R.id.instrumentdetailskeystatistics_fragment);
        if(keyStatistics == null) {
            i = R.id.instrumentdetailskeystatistics_fragment;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // The ID instrumentdetailyourposition_fragment lacks the "s" found in the other three
        // fragment IDs; the lookup must match the layout exactly.
        yourPosition = (FragmentContainerView) ViewBindings.findChildViewById(view,
                R.id.instrumentdetailyourposition_fragment);
        if(yourPosition == null) {
            i = R.id.instrumentdetailyourposition_fragment;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // Kept as a plain View because only its existence is checked here; it is then passed to
        // InfoBannerBinding.bind.
        statusBanner = ViewBindings.findChildViewById(view, R.id.linearlayout_instrumentdetailstatusbanner);
        if(statusBanner == null) {
            i = R.id.linearlayout_instrumentdetailstatusbanner;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // Any exception raised while binding the banner propagates out of this bind unchanged.
        infoBannerBinding = InfoBannerBinding.bind(statusBanner);
        // Found by ID below the root, so it is a child of the NestedScrollView, not the root
        // itself.
        rootLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.linearlayout_root);
        if(rootLayout == null) {
            i = R.id.linearlayout_root;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // textview_name and textview_symbol are the same IDs that ExploreSearchItemBinding uses,
        // but each binding resolves them only within its own inflated tree.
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

        // The root must be a NestedScrollView, or the cast throws ClassCastException.
        return new InstrumentDetailsContainerBinding((NestedScrollView) view, image, instrumentAbout, historyChart, keyStatistics, yourPosition, infoBannerBinding, rootLayout, name, symbol);
    }

    /**
     * With a null parent and no attach, the root's layout params are not generated from any
     * parent.
     */
    public static InstrumentDetailsContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static InstrumentDetailsContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With false here, inflate returns the inflated root and still takes layout params from a
        // non-null parent. addView attaches it afterwards, so parent must be non-null when
        // attachToParent is true.
        View view = inflater.inflate(R.layout.instrument_details_container, parent, /*attachToParent=*/false);
        if(attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
