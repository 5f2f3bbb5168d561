/*
 * Binds a MaterialCardView holdings card. The card contains an empty-state ConstraintLayout, a
 * sorting row with its icon, a content layout with a RecyclerView of holdings, a show-holdings
 * row, and an included loading/error section wrapped as a StateLayoutBinding. bind resolves seven
 * ids in order and builds the nested binding as soon as its view is found. It returns a fully
 * populated instance, or throws an exception naming the first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.ifs.R;

public final class HoldingsCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout emptyStateLayout;

  @NonNull
  public final ImageView sortingIcon;

  /**
   * Nested binding over the view with id layout_loadingwitherror. PortfolioBreakdownBinding and
   * RecentActivityBinding bind the same id the same way.
   */
  @NonNull
  public final StateLayoutBinding loadingWithError;

  @NonNull
  public final LinearLayout holdingsContentLayout;

  @NonNull
  public final LinearLayout showHoldingsLayout;

  @NonNull
  public final LinearLayout sortingLayout;

  @NonNull
  public final RecyclerView holdingsList;

  private HoldingsCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout emptyStateLayout, @NonNull ImageView sortingIcon,
      @NonNull StateLayoutBinding loadingWithError, @NonNull LinearLayout holdingsContentLayout,
      @NonNull LinearLayout showHoldingsLayout, @NonNull LinearLayout sortingLayout,
      @NonNull RecyclerView holdingsList) {
    this.rootView = rootView;
    this.emptyStateLayout = emptyStateLayout;
    this.sortingIcon = sortingIcon;
    this.loadingWithError = loadingWithError;
    this.holdingsContentLayout = holdingsContentLayout;
    this.showHoldingsLayout = showHoldingsLayout;
    this.sortingLayout = sortingLayout;
    this.holdingsList = holdingsList;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HoldingsCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.constraintlayout_emptystate;
      ConstraintLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.imageview_sorting;
      ImageView sortingIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortingIcon == null) {
        break missingId;
      }

      id = R.id.layout_loadingwitherror;
      // Fetched as a plain View because it is passed to StateLayoutBinding.bind rather than stored
      // directly.
      View loadingWithError = ViewBindings.findChildViewById(rootView, id);
      if (loadingWithError == null) {
        break missingId;
      }
      // Runs before the four remaining lookups, so any exception it throws propagates first and
      // the later ids are never checked.
      StateLayoutBinding binding_loadingWithError = StateLayoutBinding.bind(loadingWithError);

      id = R.id.linearlayout_holdingscontent;
      LinearLayout holdingsContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (holdingsContentLayout == null) {
        break missingId;
      }

      id = R.id.linearlayout_showholdings;
      LinearLayout showHoldingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (showHoldingsLayout == null) {
        break missingId;
      }

      id = R.id.linearlayout_sorting;
      LinearLayout sortingLayout = ViewBindings.findChildViewById(rootView, id);
      if (sortingLayout == null) {
        break missingId;
      }

      id = R.id.recyclerview_holdings;
      RecyclerView holdingsList = ViewBindings.findChildViewById(rootView, id);
      if (holdingsList == null) {
        break missingId;
      }

      // Argument order must match the constructor parameters. Three of them are LinearLayouts, so
      // a swap among those would compile and run silently.
      return new HoldingsCardBinding((MaterialCardView) rootView, emptyStateLayout, sortingIcon,
          binding_loadingWithError, holdingsContentLayout, showHoldingsLayout, sortingLayout,
          holdingsList);
    }
    // The message names whichever of the seven ids was assigned last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
