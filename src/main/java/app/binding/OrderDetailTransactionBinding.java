/*
 * Binds a LinearLayout row with a transaction date TextView and a details TextView. Callers can
 * create the row from its layout through inflate, which optionally adds it to a parent and then
 * passes the inflated root to bind. Callers that already have a row can call bind on it directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsavik.mobilebenefits.ifs.R;

public final class OrderDetailTransactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView transactionDateText;

  @NonNull
  public final TextView transactionDetailsText;

  private OrderDetailTransactionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView transactionDateText, @NonNull TextView transactionDetailsText) {
    this.rootView = rootView;
    this.transactionDateText = transactionDateText;
    this.transactionDetailsText = transactionDetailsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderDetailTransactionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.textview_orderdetailtransactiondate;
      TextView transactionDateText = ViewBindings.findChildViewById(rootView, id);
      if (transactionDateText == null) {
        break missingId;
      }

      id = R.id.textview_orderdetailtransactiondetails;
      TextView transactionDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (transactionDetailsText == null) {
        break missingId;
      }

      return new OrderDetailTransactionBinding((LinearLayout) rootView, transactionDateText,
          transactionDetailsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with attachToRoot false, so the call returns the row itself rather than parent, which
   * is the view bind needs. parent still supplies the layout parameters. When attachToParent is
   * true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static OrderDetailTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_orderdetailtransaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after addView, so if a child is missing the exception is thrown after the row
    // has already been added to parent.
    return bind(root);
  }
}
