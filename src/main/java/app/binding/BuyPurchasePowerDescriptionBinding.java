/*
 * Wraps the purchase-power description layout, which exposes no child views, so the binding holds
 * only its LinearLayout root. inflate inflates the layout, optionally adds it to a parent, and
 * passes it to bind, which checks for null and casts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;

/**
 * See {@code fragment_buypurchasepowerdescription.xml} for detail.
 */
public final class BuyPurchasePowerDescriptionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private BuyPurchasePowerDescriptionBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BuyPurchasePowerDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BuyPurchasePowerDescriptionBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_buypurchasepowerdescription, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BuyPurchasePowerDescriptionBinding bind(@NonNull View rootView) {
        // Explicit check so that a null root fails with a NullPointerException naming rootView.
        // Casting null succeeds, so without this check null would be stored as the root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new BuyPurchasePowerDescriptionBinding((LinearLayout) rootView);
    }
}
