/*
 * Exposes the buy and sell buttons of a layout rooted in a LinearLayout. A caller inflates the
 * layout with one of the inflate overloads or binds an existing tree. inflate always ends in bind,
 * which finds both buttons by id, throws if either is missing, and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * See {@code fragment_buysellbuttons.xml} for detail.
 */
public final class BuySellButtonsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton buyButton;

    @NonNull
    public final MaterialButton sellButton;

    private BuySellButtonsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buyButton,
                                  @NonNull MaterialButton sellButton) {
        this.rootView = rootView;
        this.buyButton = buyButton;
        this.sellButton = sellButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BuySellButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false, so the root is left unattached and without
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BuySellButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_buysellbuttons, parent, false);
        // Attachment is done here rather than by the inflater; parent must be non-null in this
        // branch.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BuySellButtonsBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.button_buy;
        MaterialButton buyButton = ViewBindings.findChildViewById(rootView, id);
        if (buyButton == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        // Reached only if the buy button was found, so when both are absent the message names only
        // button_buy.
        id = R.id.button_sell;
        MaterialButton sellButton = ViewBindings.findChildViewById(rootView, id);
        if (sellButton == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        // Throws ClassCastException if the root is not a LinearLayout.
        return new BuySellButtonsBinding((LinearLayout) rootView, buyButton, sellButton);
    }
}
