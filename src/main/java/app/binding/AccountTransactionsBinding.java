/*
 * Holds typed references to the child views of an account transactions screen whose root is a
 * LinearLayout. The static bind method looks up each required child by id in a fixed order and
 * wraps the included filter bar through FilterBarBinding.bind. Only then does it call the private
 * constructor, so every field of a returned instance is non-null. A missing child stops the search
 * and is reported in an exception that names its id.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;

public final class AccountTransactionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton clearFilterButton;

  @NonNull
  public final LinearLayout noMatchesLayout;

  @NonNull
  public final ProgressBar initialLoadProgress;

  @NonNull
  public final RecyclerView transactionsList;

  /**
   * Built from the view with id view_filters, so the filter bar's own six children must also be
   * present for this binding to succeed.
   */
  @NonNull
  public final FilterBarBinding filters;

  private AccountTransactionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton clearFilterButton, @NonNull LinearLayout noMatchesLayout,
      @NonNull ProgressBar initialLoadProgress, @NonNull RecyclerView transactionsList,
      @NonNull FilterBarBinding filters) {
    this.rootView = rootView;
    this.clearFilterButton = clearFilterButton;
    this.noMatchesLayout = noMatchesLayout;
    this.initialLoadProgress = initialLoadProgress;
    this.transactionsList = transactionsList;
    this.filters = filters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * id is reassigned before each lookup, so a break leaves it holding exactly the id whose lookup
   * returned null.
   */
  @NonNull
  public static AccountTransactionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_nomatchesclearfilter;
      MaterialButton clearFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (clearFilterButton == null) {
        break missingId;
      }

      id = R.id.linearlayout_nomatchesfound;
      LinearLayout noMatchesLayout = ViewBindings.findChildViewById(rootView, id);
      if (noMatchesLayout == null) {
        break missingId;
      }

      id = R.id.progressbar_initialload;
      ProgressBar initialLoadProgress = ViewBindings.findChildViewById(rootView, id);
      if (initialLoadProgress == null) {
        break missingId;
      }

      id = R.id.recyclerview_accounttransactions;
      RecyclerView transactionsList = ViewBindings.findChildViewById(rootView, id);
      if (transactionsList == null) {
        break missingId;
      }

      id = R.id.view_filters;
      View viewFilters = ViewBindings.findChildViewById(rootView, id);
      if (viewFilters == null) {
        break missingId;
      }
      FilterBarBinding binding_filters = FilterBarBinding.bind(viewFilters);

      // Reached only when all five lookups succeed. The cast requires rootView itself to be a
      // LinearLayout; any other type throws ClassCastException instead of the missing-view error.
      return new AccountTransactionsBinding((LinearLayout) rootView, clearFilterButton,
          noMatchesLayout, initialLoadProgress, transactionsList, binding_filters);
    }
    // Runs only after a break, because the block otherwise ends in return. getResourceName turns
    // the numeric id into its package:type/entry form, so the message ends in
    // id/progressbar_initialload when that bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
