/*
 * Binds the item_appauthbrowserselection layout. inflate builds the view tree, and bind finds the
 * icon and label children by ID, failing at once if either is absent. The resulting object hands
 * out the root and those two views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * An implementation of {@link ViewBinding} for the <code>item_appauthbrowserselection</code> layout.
 */
public final class AppAuthBrowserSelectionBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final ImageView browserIcon;

    public final TextView browserLabel;

    /**
     * Private, so instances come only from bind, which has already checked that both views exist;
     * the public fields are therefore never null.
     */
    private AppAuthBrowserSelectionBinding(LinearLayout rootView, ImageView browserIcon, TextView browserLabel) {
        this.rootView = rootView;
        this.browserIcon = browserIcon;
        this.browserLabel = browserLabel;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AppAuthBrowserSelectionBinding bind(View view) {
        ImageView browserIcon;
        TextView browserLabel;
        int i;
        // findChildViewById searches the children of the given view, so the root itself is never
        // matched; a null result means the inflated layout has no browser_icon.
        browserIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.browser_icon);
        if(browserIcon == null) {
            i = R.id.browser_icon;
            String resName = view.getResources().getResourceName(i);
            // getResourceName turns the numeric ID into its full resource name, so the message
            // names the missing view instead of showing a bare integer.
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        browserLabel = (TextView) ViewBindings.findChildViewById(view, R.id.browser_label);
        if(browserLabel == null) {
            i = R.id.browser_label;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        // The cast requires the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException here.
        return new AppAuthBrowserSelectionBinding((LinearLayout) view, browserIcon, browserLabel);
    }

    public static AppAuthBrowserSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the inflated root instead of the parent, while a
        // non-null parent still supplies the layout params. Attaching is then done by hand, so
        // parent must be non-null when attachToParent is true.
        View view = inflater.inflate(R.layout.item_appauthbrowserselection, parent, /*attachToParent=*/false);
        if(attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
