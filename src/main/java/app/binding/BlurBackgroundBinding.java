/*
 * Wraps an inflated view tree whose root is a FrameLayout and holds a typed reference to the inner
 * blur background frame. Only bind creates instances: it finds the child by id, fails fast if it
 * is absent, and then casts the root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for a layout holding a blur background frame.
 */
public final class BlurBackgroundBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout blurBackground;

    private BlurBackgroundBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout blurBackground) {
        this.rootView = rootView;
        this.blurBackground = blurBackground;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BlurBackgroundBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.framelayout_blurbackground;
        FrameLayout blurBackground = ViewBindings.findChildViewById(rootView, id);
        if (blurBackground == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        // The root itself must be a FrameLayout; any other root type makes this cast throw
        // ClassCastException.
        return new BlurBackgroundBinding((FrameLayout) rootView, blurBackground);
    }
}
