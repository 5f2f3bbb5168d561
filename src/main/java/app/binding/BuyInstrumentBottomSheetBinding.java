/*
 * Gives typed access to the views of the buy-instrument bottom sheet layout, whose root is a
 * CoordinatorLayout. A caller either inflates the layout through one of the inflate overloads,
 * which then delegate to bind, or calls bind on a view tree that is already inflated. bind looks
 * up each required child by id in a fixed order and throws on the first one missing, so a
 * successful binding has every field non-null. The fields are final and set once in the private
 * constructor, so the binding keeps the views of the tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * See {@code fragment_buyinstrumentbottomsheet.xml} for detail.
 */
public final class BuyInstrumentBottomSheetBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final LinearLayout bottomSheet;

    @NonNull
    public final ImageView closeImage;

    /**
     * Not a child lookup: bind fills this with the root view itself, so it is the same object that
     * getRoot returns.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final ConstraintLayout loadingLayout;

    @NonNull
    public final ImageView instrumentIcon;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView purchasePowerCardValue;

    @NonNull
    public final TextView sharePriceCardValue;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    private BuyInstrumentBottomSheetBinding(@NonNull CoordinatorLayout rootView,
                                            @NonNull ConstraintLayout loadingLayout, @NonNull CoordinatorLayout coordinatorLayout,
                                            @NonNull ImageView closeImage, @NonNull ImageView instrumentIcon, @NonNull LinearLayout bottomSheet,
                                            @NonNull ProgressBar progressBar, @NonNull TextView titleText, @NonNull TextView purchasePowerCardValue,
                                            @NonNull TextView sharePriceCardValue, @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.loadingLayout = loadingLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.closeImage = closeImage;
        this.instrumentIcon = instrumentIcon;
        this.bottomSheet = bottomSheet;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.purchasePowerCardValue = purchasePowerCardValue;
        this.sharePriceCardValue = sharePriceCardValue;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BuyInstrumentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BuyInstrumentBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here; attachment, if asked for, is done by addView below.
        // Passing parent still lets the inflater build layout params for the root from it.
        View root = inflater.inflate(R.layout.fragment_buyinstrumentbottomsheet, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BuyInstrumentBottomSheetBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.constraintlayout_loading;
        ConstraintLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
        // Each lookup follows the same pattern. The id is kept in a local so the error message can
        // name the exact resource, turned into text by getResourceName; for example, a missing
        // close image yields a message ending in id/imageview_close. Because the checks run in
        // order, only the first missing view is reported.
        if (loadingLayout == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        // The coordinator layout is the root, cast rather than looked up. A root of another type
        // throws ClassCastException here, after the loading layout check has passed.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

        id = R.id.imageview_close;
        ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
        if (closeImage == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.imageview_instrumenticon;
        ImageView instrumentIcon = ViewBindings.findChildViewById(rootView, id);
        if (instrumentIcon == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.linearlayout_buyinstrumentbottomsheet;
        LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
        if (bottomSheet == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.progressbar_fragmentcontainer;
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.textview_buyinstrumenttitle;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.textview_purchasepowercardvalue;
        // The local name differs from the field; the constructor stores this view in
        // purchasePowerCardValue.
        TextView purchasePowerText = ViewBindings.findChildViewById(rootView, id);
        if (purchasePowerText == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.textview_sharepricecardvalue;
        TextView sharePriceCardValue = ViewBindings.findChildViewById(rootView, id);
        if (sharePriceCardValue == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.view_fragmentcontainer;
        FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
        if (fragmentContainer == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        // Constructor argument order differs from field declaration order. Swapping two arguments
        // of the same type, such as the two ImageViews or the TextViews, would compile but bind
        // the wrong views.
        return new BuyInstrumentBottomSheetBinding((CoordinatorLayout) rootView, loadingLayout, coordinatorLayout,
                closeImage, instrumentIcon, bottomSheet, progressBar, titleText, purchasePowerText,
                sharePriceCardValue, fragmentContainer);
    }
}
