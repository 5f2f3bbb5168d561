/*
 * Binds a filter bar whose root is a HorizontalScrollView. It holds two DateFilterButton instances
 * for start and end dates, a status filter, a transaction-type filter, a reset button and the
 * LinearLayout containing them. bind looks up all six children in order and constructs the binding
 * only when every one is found. AccountTransactionsBinding calls this bind on its included filter
 * view, so a failure here surfaces while that screen is being bound.
 */
package app.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.investment.ui.DateFilterButton;
import com.belsavik.mobilebenefits.investment.ui.StatusFilterButton;
import com.belsavik.mobilebenefits.investment.ui.TransactionTypeFilterButton;

public final class FilterBarBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  /**
   * startDateFilter and endDateFilter share the DateFilterButton type, so only their ids tell them
   * apart; swapping the two ids would still compile and bind without error.
   */
  @NonNull
  public final DateFilterButton endDateFilter;

  @NonNull
  public final MaterialButton resetFiltersButton;

  @NonNull
  public final DateFilterButton startDateFilter;

  @NonNull
  public final StatusFilterButton statusFilter;

  @NonNull
  public final TransactionTypeFilterButton transactionTypeFilter;

  @NonNull
  public final LinearLayout filterContainer;

  private FilterBarBinding(@NonNull HorizontalScrollView rootView,
      @NonNull DateFilterButton endDateFilter, @NonNull MaterialButton resetFiltersButton,
      @NonNull DateFilterButton startDateFilter, @NonNull StatusFilterButton statusFilter,
      @NonNull TransactionTypeFilterButton transactionTypeFilter,
      @NonNull LinearLayout filterContainer) {
    this.rootView = rootView;
    this.endDateFilter = endDateFilter;
    this.resetFiltersButton = resetFiltersButton;
    this.startDateFilter = startDateFilter;
    this.statusFilter = statusFilter;
    this.transactionTypeFilter = transactionTypeFilter;
    this.filterContainer = filterContainer;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_enddatefilter;
      // findChildViewById is generic, so assigning its result to DateFilterButton casts it. A view
      // with this id but of another class fails here with ClassCastException rather than with the
      // missing-view message.
      DateFilterButton endDateFilter = ViewBindings.findChildViewById(rootView, id);
      if (endDateFilter == null) {
        break missingId;
      }

      id = R.id.button_resetfilters;
      MaterialButton resetFiltersButton = ViewBindings.findChildViewById(rootView, id);
      if (resetFiltersButton == null) {
        break missingId;
      }

      id = R.id.button_startdatefilter;
      DateFilterButton startDateFilter = ViewBindings.findChildViewById(rootView, id);
      if (startDateFilter == null) {
        break missingId;
      }

      id = R.id.button_statusfilter;
      StatusFilterButton statusFilter = ViewBindings.findChildViewById(rootView, id);
      if (statusFilter == null) {
        break missingId;
      }

      id = R.id.button_transactiontypefilter;
      TransactionTypeFilterButton transactionTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (transactionTypeFilter == null) {
        break missingId;
      }

      id = R.id.linearlayout_filtercontainer;
      LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      // All six lookups must succeed to reach this point. The root cast requires the bound view to
      // be a HorizontalScrollView.
      return new FilterBarBinding((HorizontalScrollView) rootView, endDateFilter,
          resetFiltersButton, startDateFilter, statusFilter, transactionTypeFilter,
          filterContainer);
    }
    // Only a break reaches here, and id still holds the last id tried. For example, if the first
    // three buttons are found but the status button is not, the message names button_statusfilter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
