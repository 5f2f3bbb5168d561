/*
 * Wraps an already inflated view as a binding, with no inflate method of its own, so the caller
 * supplies the NestedScrollView.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;

/**
 * Binds the "no transactions" view of the brokerage details; BrokerageDetailsBinding calls bind() on the included view. It has no child views to look up.
 */
public final class NoTransactionsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  private NoTransactionsBinding(@NonNull NestedScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Throws ClassCastException unless the view is a NestedScrollView.
   */
  @NonNull
  public static NoTransactionsBinding bind(@NonNull View rootView) {
    // This is checked at runtime despite @NonNull, so a null from Java fails here with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new NoTransactionsBinding((NestedScrollView) rootView);
  }
}
