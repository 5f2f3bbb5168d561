/*
 * Binds a LinearLayout bottom-sheet layout that holds a select button and a container for entries.
 * Two inflate overloads create it from R.layout.view_singleselectionbottomsheet; the one-argument
 * form inflates without a parent. Both overloads end in bind, which fails if either child is
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;

public final class SingleSelectionSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton selectFilterButton;

  /**
   * bind only checks that a view with this id exists, not what it contains.
   */
  @NonNull
  public final LinearLayout entryContainer;

  private SingleSelectionSheetBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton selectFilterButton, @NonNull LinearLayout entryContainer) {
    this.rootView = rootView;
    this.selectFilterButton = selectFilterButton;
    this.entryContainer = entryContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleSelectionSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_selectfilter;
      MaterialButton selectFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (selectFilterButton == null) {
        break missingId;
      }

      id = R.id.linearlayout_entrycontainer;
      LinearLayout entryContainer = ViewBindings.findChildViewById(rootView, id);
      if (entryContainer == null) {
        break missingId;
      }

      return new SingleSelectionSheetBinding((LinearLayout) rootView, selectFilterButton,
          entryContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Passes a null parent with attachToParent false, so the new root gets no layout parameters from
   * a parent and is never added to one.
   */
  @NonNull
  public static SingleSelectionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleSelectionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the sheet root bind expects; attaching,
    // when requested, is done separately below.
    View root = inflater.inflate(R.layout.view_singleselectionbottomsheet, parent, false);
    if (attachToParent) {
      // parent is @Nullable but must be non-null whenever attachToParent is true, or addView
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
