/*
 * Inflates the activity_bffservices layout and looks up its four child views by id once, so a
 * screen reads them from fields instead of repeated finds. Both inflate overloads end in bind,
 * which either returns a binding with every view present or throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * Holds the BFF endpoint, status and error texts and the loading overlay under a LinearLayout root.
 */
public final class ActivityBffservicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView endpointTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final FrameLayout framelayoutHealthyserviceloading;

  private ActivityBffservicesBinding(@NonNull LinearLayout rootView, @NonNull TextView endpointTextView, @NonNull TextView statusTextView, @NonNull TextView errorTextView, @NonNull FrameLayout framelayoutHealthyserviceloading) {
    this.rootView = rootView;
    this.endpointTextView = endpointTextView;
    this.statusTextView = statusTextView;
    this.errorTextView = errorTextView;
    this.framelayoutHealthyserviceloading = framelayoutHealthyserviceloading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBffservicesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and false, so the view gets no layout params from a parent and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBffservicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false always returns the layout's own root, which bind needs, and the view is
    // added by hand afterwards; with attachToParent true, parent must not be null or addView
    // throws.
    View view = inflater.inflate(R.layout.activity_bffservices, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * rootView must be a LinearLayout; the first absent child stops binding and is named in the
   * exception.
   */
  @NonNull
  public static ActivityBffservicesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.endpoint_text_view;
      TextView endpointTextView = ViewBindings.findChildViewById(rootView, id);
      // A null here skips the remaining lookups, so only the first absent view is ever reported.
      if (endpointTextView == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.error_text_view;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.framelayout_healthyserviceloading;
      FrameLayout framelayoutHealthyserviceloading = ViewBindings.findChildViewById(rootView, id);
      if (framelayoutHealthyserviceloading == null) {
        break missingId;
      }

      // Reached only when all four views exist; the cast then throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityBffservicesBinding((LinearLayout) rootView, endpointTextView, statusTextView, errorTextView, framelayoutHealthyserviceloading);
    }
    // getResourceName turns the int id into its full name, package:id/entry, so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
