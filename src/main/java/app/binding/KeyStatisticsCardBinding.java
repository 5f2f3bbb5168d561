/*
 * Binds an already inflated key-statistics card rooted in a MaterialCardView and exposes one
 * container plus seven TextViews for the individual statistics as final fields. Only bind creates
 * it, resolving each child by id in a fixed order and throwing on the first one missing, so any
 * successful binding has all eight children non-null. The root cast happens last, and the
 * constructor takes the views positionally in the same order as the fields are declared.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the key statistics card.
 */
public final class KeyStatisticsCardBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;
    @NonNull
    public final LinearLayout keyStatistics;
    /**
     * Field names begin with week52 because Java identifiers cannot start with a digit, while the
     * matching ids start with 52.
     */
    @NonNull
    public final TextView week52HighText;
    @NonNull
    public final TextView week52LowText;
    @NonNull
    public final TextView dividendYieldText;
    @NonNull
    public final TextView openText;
    /**
     * previousCloseText and openText are distinct views found under different ids; both are
     * mandatory.
     */
    @NonNull
    public final TextView previousCloseText;
    @NonNull
    public final TextView priceEarningsRatioText;
    @NonNull
    public final TextView volumeText;

    /**
     * Seven parameters share the TextView type, so the compiler cannot catch two swapped
     * arguments; bind passes them in declaration order.
     */
    private KeyStatisticsCardBinding(@NonNull MaterialCardView rootView,
                                     @NonNull LinearLayout keyStatistics, @NonNull TextView week52HighText, @NonNull TextView week52LowText,
                                     @NonNull TextView dividendYieldText, @NonNull TextView openText, @NonNull TextView previousCloseText,
                                     @NonNull TextView priceEarningsRatioText, @NonNull TextView volumeText) {
        this.rootView = rootView;
        this.keyStatistics = keyStatistics;
        this.week52HighText = week52HighText;
        this.week52LowText = week52LowText;
        this.dividendYieldText = dividendYieldText;
        this.openText = openText;
        this.previousCloseText = previousCloseText;
        this.priceEarningsRatioText = priceEarningsRatioText;
        this.volumeText = volumeText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    /**
     * Accepts any View, whether it comes from an include or was inflated directly, as long as its
     * class is MaterialCardView.
     */
    @NonNull
    public static KeyStatisticsCardBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.linearlayout_keystatistics;
        LinearLayout keyStatistics= ViewBindings.findChildViewById(rootView, id);
        // The failure message is built from getResourceName, so a missing container yields text
        // ending in id/linearlayout_keystatistics. No further lookups run after a throw.
        if (keyStatistics == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.textview_52weekhigh;
        TextView week52HighText = ViewBindings.findChildViewById(rootView, id);
        if (week52HighText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.textview_52weeklow;
        TextView week52LowText = ViewBindings.findChildViewById(rootView, id);
        if (week52LowText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.textview_dividendyield;
        TextView dividendYieldText = ViewBindings.findChildViewById(rootView, id);
        if (dividendYieldText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.textview_open;
        TextView openText = ViewBindings.findChildViewById(rootView, id);
        if (openText== null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.textview_previousclose;
        TextView previousCloseText = ViewBindings.findChildViewById(rootView, id);
        if (previousCloseText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.textview_priceearningsratio;
        TextView priceEarningsRatioText = ViewBindings.findChildViewById(rootView, id);
        if (priceEarningsRatioText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.textview_volume;
        TextView volumeText = ViewBindings.findChildViewById(rootView, id);
        if (volumeText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // The cast to MaterialCardView comes after every lookup, so a wrongly typed root is
        // reported only once all children exist.
        return new KeyStatisticsCardBinding((MaterialCardView) rootView,
                keyStatistics, week52HighText, week52LowText, dividendYieldText, openText, previousCloseText,
                priceEarningsRatioText, volumeText);
    }
}
