/*
 * Gives typed access to the six ImageView and six LinearLayout children of a holdings sorting
 * bottom sheet under a LinearLayout root. inflate builds the view tree from its layout resource
 * and hands it to bind. bind resolves all twelve children in a fixed order, icons first and row
 * layouts after, and throws as soon as one is missing. The constructor is private and is only
 * reached after every lookup succeeds, so each instance bind returns has all twelve views set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomSheetSortingHoldingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dailyHighToLowIcon;

  @NonNull
  public final ImageView dailyLowToHighIcon;

  @NonNull
  public final ImageView nameIcon;

  @NonNull
  public final ImageView priceHighToLowIcon;

  @NonNull
  public final ImageView priceLowToHighIcon;

  @NonNull
  public final ImageView symbolIcon;

  @NonNull
  public final LinearLayout dailyHighToLowLayout;

  @NonNull
  public final LinearLayout dailyLowToHighLayout;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final LinearLayout priceHighToLowLayout;

  @NonNull
  public final LinearLayout priceLowToHighLayout;

  @NonNull
  public final LinearLayout symbolLayout;

  private BottomSheetSortingHoldingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dailyHighToLowIcon, @NonNull ImageView dailyLowToHighIcon,
      @NonNull ImageView nameIcon, @NonNull ImageView priceHighToLowIcon,
      @NonNull ImageView priceLowToHighIcon, @NonNull ImageView symbolIcon,
      @NonNull LinearLayout dailyHighToLowLayout, @NonNull LinearLayout dailyLowToHighLayout,
      @NonNull LinearLayout nameLayout, @NonNull LinearLayout priceHighToLowLayout,
      @NonNull LinearLayout priceLowToHighLayout, @NonNull LinearLayout symbolLayout) {
    this.rootView = rootView;
    this.dailyHighToLowIcon = dailyHighToLowIcon;
    this.dailyLowToHighIcon = dailyLowToHighIcon;
    this.nameIcon = nameIcon;
    this.priceHighToLowIcon = priceHighToLowIcon;
    this.priceLowToHighIcon = priceLowToHighIcon;
    this.symbolIcon = symbolIcon;
    this.dailyHighToLowLayout = dailyHighToLowLayout;
    this.dailyLowToHighLayout = dailyLowToHighLayout;
    this.nameLayout = nameLayout;
    this.priceHighToLowLayout = priceHighToLowLayout;
    this.priceLowToHighLayout = priceLowToHighLayout;
    this.symbolLayout = symbolLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent without attaching, so LayoutInflater does not turn the root element's
   * layout_ attributes into layout params.
   */
  @NonNull
  public static BottomSheetSortingHoldingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSortingHoldingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so a given parent can still shape the root's layout params
    // while the caller decides on attaching. If attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.bottomsheetdialog_sortingbrokerageholdings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the children in the order assigned below. For example, if the six icons are found but
   * linearlayout_dailyhightolow is not, id still holds that seventh id when the block is left. The
   * exception then names it, and the five later lookups never run.
   */
  @NonNull
  public static BottomSheetSortingHoldingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with a single
    // break, which skips construction entirely.
    missingId: {
      id = R.id.imageview_dailyhightolow;
      ImageView dailyHighToLowIcon = ViewBindings.findChildViewById(rootView, id);
      if (dailyHighToLowIcon == null) {
        break missingId;
      }

      id = R.id.imageview_dailylowtohigh;
      ImageView dailyLowToHighIcon = ViewBindings.findChildViewById(rootView, id);
      if (dailyLowToHighIcon == null) {
        break missingId;
      }

      id = R.id.imageview_name;
      ImageView nameIcon = ViewBindings.findChildViewById(rootView, id);
      if (nameIcon == null) {
        break missingId;
      }

      id = R.id.imageview_pricehightolow;
      ImageView priceHighToLowIcon = ViewBindings.findChildViewById(rootView, id);
      if (priceHighToLowIcon == null) {
        break missingId;
      }

      id = R.id.imageview_pricelowtohigh;
      ImageView priceLowToHighIcon = ViewBindings.findChildViewById(rootView, id);
      if (priceLowToHighIcon == null) {
        break missingId;
      }

      id = R.id.imageview_symbol;
      ImageView symbolIcon = ViewBindings.findChildViewById(rootView, id);
      if (symbolIcon == null) {
        break missingId;
      }

      id = R.id.linearlayout_dailyhightolow;
      LinearLayout dailyHighToLowLayout = ViewBindings.findChildViewById(rootView, id);
      if (dailyHighToLowLayout == null) {
        break missingId;
      }

      id = R.id.linearlayout_dailylowtohigh;
      LinearLayout dailyLowToHighLayout = ViewBindings.findChildViewById(rootView, id);
      if (dailyLowToHighLayout == null) {
        break missingId;
      }

      id = R.id.linearlayout_name;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.linearlayout_pricehightolow;
      LinearLayout priceHighToLowLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceHighToLowLayout == null) {
        break missingId;
      }

      id = R.id.linearlayout_pricelowtohigh;
      LinearLayout priceLowToHighLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLowToHighLayout == null) {
        break missingId;
      }

      id = R.id.linearlayout_symbol;
      LinearLayout symbolLayout = ViewBindings.findChildViewById(rootView, id);
      if (symbolLayout == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null. The cast requires the root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new BottomSheetSortingHoldingsBinding((LinearLayout) rootView, dailyHighToLowIcon,
          dailyLowToHighIcon, nameIcon, priceHighToLowIcon, priceLowToHighIcon, symbolIcon,
          dailyHighToLowLayout, dailyLowToHighLayout, nameLayout, priceHighToLowLayout,
          priceLowToHighLayout, symbolLayout);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
