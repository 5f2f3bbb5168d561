/*
 * Gives typed access to the views of the main layout through a FrameLayout root. inflate builds
 * the layout, attaches it to a parent if asked, and passes the root to bind. bind looks up six
 * views by id and builds the binding only when every one of them is found. createBinding does the
 * same from an activity's own inflater. The public fields are final and only the private
 * constructor sets them, so a binding always points at the views it was built with.
 */
package app.binding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * Holds the screen content, the containers screens add their views and fragments to, and the
 * loading overlay with its text, under a FrameLayout root.
 */
public final class MainBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. bind casts the given view to FrameLayout, so it is never
   * another type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutInstrumentContainer;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ConstraintLayout constraintlayoutFragmentcontainerLoading;

  @NonNull
  public final TextView loadingText;

  private MainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutInstrumentContainer, @NonNull FrameLayout contentContainer,
      @NonNull FrameLayout fragmentContainer,
      @NonNull ConstraintLayout constraintlayoutFragmentcontainerLoading,
      @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.layoutInstrumentContainer = layoutInstrumentContainer;
    this.contentContainer = contentContainer;
    this.fragmentContainer = fragmentContainer;
    this.constraintlayoutFragmentcontainerLoading = constraintlayoutFragmentcontainerLoading;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root and not the parent.
    // Attaching happens in the next step.
    View view = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Inflates the layout with the activity's inflater.
   */
  @NonNull
  public static MainBinding createBinding(@NonNull Activity activity) {
    return inflate(activity.getLayoutInflater());
  }

  /**
   * rootView must be a FrameLayout; the first absent child stops binding and is named in the
   * exception.
   */
  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so any break leaves id holding the view that was not
    // found.
    missingId: {
      id = R.id.layout_content;
      // findChildViewById searches the descendants of rootView but not rootView itself, and gives
      // null when the id is absent.
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_instrument_container;
      LinearLayout layoutInstrumentContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutInstrumentContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.constraintlayout_fragmentcontainer_loading;
      ConstraintLayout constraintlayoutFragmentcontainerLoading = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayoutFragmentcontainerLoading == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // This is reached only when all six lookups succeeded. The cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new MainBinding((FrameLayout) rootView, layoutContent, layoutInstrumentContainer,
          contentContainer, fragmentContainer, constraintlayoutFragmentcontainerLoading, loadingText);
    }
    // getResourceName gives the package-qualified id/name form, such as one ending in
    // id/loading_text, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
