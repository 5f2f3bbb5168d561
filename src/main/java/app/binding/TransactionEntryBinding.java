/*
 * Binds one transaction entry row: a status ImageView and date, message and symbol TextViews under
 * a ConstraintLayout root. inflate creates the row from its layout with the caller's parent and
 * passes it to bind. bind resolves the four children in order and throws naming the first missing
 * one. The holder's fields are final and set only through the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TransactionEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView displayMessageText;

  @NonNull
  public final TextView symbolText;

  private TransactionEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView statusImage, @NonNull TextView dateText,
      @NonNull TextView displayMessageText, @NonNull TextView symbolText) {
    this.rootView = rootView;
    this.statusImage = statusImage;
    this.dateText = dateText;
    this.displayMessageText = displayMessageText;
    this.symbolText = symbolText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only shapes layout params. If attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.brokerage_transactionentry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if textview_displaymessage is missing, the status image and date lookups succeed
   * and id holds textview_displaymessage when the block is left. The symbol lookup is then skipped
   * and the message names the display-message id.
   */
  @NonNull
  public static TransactionEntryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.imageview_statusimage;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.textview_date;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.textview_displaymessage;
      TextView displayMessageText = ViewBindings.findChildViewById(rootView, id);
      if (displayMessageText == null) {
        break missingId;
      }

      id = R.id.textview_symbol;
      TextView symbolText = ViewBindings.findChildViewById(rootView, id);
      if (symbolText == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null. The root must be a ConstraintLayout
      // or the cast throws ClassCastException.
      return new TransactionEntryBinding((ConstraintLayout) rootView, statusImage, dateText,
          displayMessageText, symbolText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
