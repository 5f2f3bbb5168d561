/*
 * Binds a LinearLayout root holding a ConstraintLayout for the error state and a LinearLayout for
 * the loading state. Only bind exists, so it works on an already inflated tree. It finds the error
 * view first, then the loading view, and throws naming whichever is missing first.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StateLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout errorState;

  @NonNull
  public final LinearLayout loadingState;

  private StateLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout errorState, @NonNull LinearLayout loadingState) {
    this.rootView = rootView;
    this.errorState = errorState;
    this.loadingState = loadingState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * If both views are absent, only constraintlayout_errorstate is named, since the loading lookup
   * is never reached.
   */
  @NonNull
  public static StateLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.constraintlayout_errorstate;
      ConstraintLayout errorState = ViewBindings.findChildViewById(rootView, id);
      if (errorState == null) {
        break missingId;
      }

      id = R.id.linearlayout_loadingstate;
      LinearLayout loadingState = ViewBindings.findChildViewById(rootView, id);
      if (loadingState == null) {
        break missingId;
      }

      // Both views were found. A root that is not a LinearLayout throws ClassCastException here.
      return new StateLayoutBinding((LinearLayout) rootView, errorState, loadingState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
