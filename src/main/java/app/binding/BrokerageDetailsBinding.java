/*
 * Binds a brokerage details screen rooted at a CoordinatorLayout, exposing a floating action
 * button, two LinearLayouts and two nested bindings. bind looks each child up in order. For the
 * two included sections it first finds the container view and then passes it to that section's own
 * bind, so a failure inside a nested section surfaces as that section's exception, naming an inner
 * id. inflate creates the tree from the layout resource and feeds it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BrokerageDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton exploreFundsButton;

  @NonNull
  public final AccountFooterBinding accountFooter;

  @NonNull
  public final LinearLayout detailsContainer;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final NoTransactionsBinding noTransactions;

  private BrokerageDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton exploreFundsButton, @NonNull AccountFooterBinding accountFooter,
      @NonNull LinearLayout detailsContainer, @NonNull LinearLayout mainLayout,
      @NonNull NoTransactionsBinding noTransactions) {
    this.rootView = rootView;
    this.exploreFundsButton = exploreFundsButton;
    this.accountFooter = accountFooter;
    this.detailsContainer = detailsContainer;
    this.mainLayout = mainLayout;
    this.noTransactions = noTransactions;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrokerageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrokerageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so the parent only provides layout params. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.brokerage_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrokerageDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.fab_explorefunds;
      FloatingActionButton exploreFundsButton = ViewBindings.findChildViewById(rootView, id);
      if (exploreFundsButton == null) {
        break missingId;
      }

      // Only the footer container is checked here; its three inner text views are checked
      // afterwards by AccountFooterBinding.bind.
      id = R.id.linearlayout_accountfooter;
      View linearlayoutAccountfooter = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutAccountfooter == null) {
        break missingId;
      }
      // Runs before detailsContainer is looked up, so a footer missing one of its text views stops
      // binding with the footer's exception even if every later view is present.
      AccountFooterBinding accountFooter = AccountFooterBinding.bind(linearlayoutAccountfooter);

      id = R.id.linearlayout_detailscontainer;
      LinearLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.linearlayout_mainlayout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // Uses the same two-step pattern as the footer: find the container, then hand it to
      // NoTransactionsBinding.bind.
      id = R.id.nestedscrollview_notransactions;
      View nestedscrollviewNotransactions = ViewBindings.findChildViewById(rootView, id);
      if (nestedscrollviewNotransactions == null) {
        break missingId;
      }
      NoTransactionsBinding noTransactions = NoTransactionsBinding.bind(nestedscrollviewNotransactions);

      // All five lookups and both nested binds succeeded. The root must be a CoordinatorLayout or
      // this cast throws ClassCastException.
      return new BrokerageDetailsBinding((CoordinatorLayout) rootView, exploreFundsButton,
          accountFooter, detailsContainer, mainLayout, noTransactions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
