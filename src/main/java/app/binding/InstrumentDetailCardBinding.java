/*
 * Binds an already inflated instrument detail card whose root is a MaterialCardView and gives
 * typed access to its content container and text views. These include both a collapsed and an
 * expanded form of the about text plus a read-more label. Only bind builds the binding: it looks
 * up five children by id in order, throws NullPointerException with the resource name of the first
 * absent one, then casts the root. Which about text is shown is left to the caller; the binding
 * only holds references.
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
 * View binding for the instrument detail card.
 */
public final class InstrumentDetailCardBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final LinearLayout instrumentDetailContent;
    @NonNull
    public final TextView sectorDetailText;
    /**
     * Kept as a separate view from expandedAboutText. bind requires both, so the layout must
     * define both even if one is hidden.
     */
    @NonNull
    public final TextView collapsedAboutText;
    @NonNull
    public final TextView expandedAboutText;
    @NonNull
    public final TextView readMoreText;

    /**
     * Private, so every instance comes from bind with all five children present.
     */
    private InstrumentDetailCardBinding(@NonNull MaterialCardView rootView,
                                        @NonNull LinearLayout instrumentDetailContent, @NonNull TextView sectorDetailText,
                                        @NonNull TextView collapsedAboutText, @NonNull TextView expandedAboutText,
                                        @NonNull TextView readMoreText) {
        this.rootView = rootView;
        this.instrumentDetailContent = instrumentDetailContent;
        this.sectorDetailText = sectorDetailText;
        this.collapsedAboutText = collapsedAboutText;
        this.expandedAboutText = expandedAboutText;
        this.readMoreText = readMoreText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static InstrumentDetailCardBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.linearlayout_instrumentdetailcontent;
        LinearLayout instrumentDetailContent = ViewBindings.findChildViewById(rootView, id);
        if (instrumentDetailContent == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        // This id is spelled with a capital V, unlike the others; the lookup must use that exact
        // constant.
        id = R.id.textView_sectordetail;
        TextView sectorDetailText = ViewBindings.findChildViewById(rootView, id);
        if (sectorDetailText == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.textview_collapsedabouttext;
        TextView collapsedAboutText = ViewBindings.findChildViewById(rootView, id);
        if (collapsedAboutText == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.textview_expandedabouttext;
        TextView expandedAboutText = ViewBindings.findChildViewById(rootView, id);
        if (expandedAboutText == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.textview_readmore;
        TextView readMoreText = ViewBindings.findChildViewById(rootView, id);
        if (readMoreText == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));


        // A root that is not a MaterialCardView throws ClassCastException here, after all five
        // children were found.
        return new InstrumentDetailCardBinding((MaterialCardView)rootView,
                instrumentDetailContent, sectorDetailText, collapsedAboutText, expandedAboutText, readMoreText);
    }
}
