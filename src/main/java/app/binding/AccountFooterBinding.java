/*
 * Binds the three text views of an account footer layout whose root is a LinearLayout, so callers
 * reach them as typed fields instead of by id. The static bind method looks each child up in a
 * fixed order and stops at the first one it cannot find; otherwise it builds a holder whose fields
 * are final. There is no inflate method, so it works only on a view tree that already exists, such
 * as one found inside a larger layout.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountNumberText;

  @NonNull
  public final TextView disclosuresText;

  @NonNull
  public final TextView showAccountNumberText;

  private AccountFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountNumberText, @NonNull TextView disclosuresText,
      @NonNull TextView showAccountNumberText) {
    this.rootView = rootView;
    this.accountNumberText = accountNumberText;
    this.disclosuresText = disclosuresText;
    this.showAccountNumberText = showAccountNumberText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing id, and a root that is not a
   * LinearLayout makes the cast before construction throw ClassCastException.
   */
  @NonNull
  public static AccountFooterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.textview_accountnumber;
      TextView accountNumberText = ViewBindings.findChildViewById(rootView, id);
      if (accountNumberText == null) {
        break missingId;
      }

      id = R.id.textview_disclosures;
      TextView disclosuresText = ViewBindings.findChildViewById(rootView, id);
      if (disclosuresText == null) {
        break missingId;
      }

      id = R.id.textview_showaccountnumber;
      TextView showAccountNumberText = ViewBindings.findChildViewById(rootView, id);
      if (showAccountNumberText == null) {
        break missingId;
      }

      return new AccountFooterBinding((LinearLayout) rootView, accountNumberText, disclosuresText,
          showAccountNumberText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
