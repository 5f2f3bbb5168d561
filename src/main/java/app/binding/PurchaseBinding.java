/*
 * Binds a ConstraintLayout purchase summary. It holds a purchase button, a loading ProgressBar, an
 * edit-purchase TextView, label and value TextView pairs for the requested amount and the
 * estimated shares, and a disclaimer. bind resolves all eight children by id in a fixed order and
 * returns an instance only if each one is present. The first missing child ends the search and is
 * named in the thrown exception.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;

public final class PurchaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton purchaseButton;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView editPurchaseText;

  /**
   * Labels and values are separate TextViews with paired ids, such as textview_estimatedshares and
   * textview_estimatedsharesvalue, and both members of each pair are required.
   */
  @NonNull
  public final TextView estimatedSharesLabel;

  @NonNull
  public final TextView estimatedSharesValue;

  @NonNull
  public final TextView disclaimerText;

  @NonNull
  public final TextView requestedAmountLabel;

  @NonNull
  public final TextView requestedAmountValue;

  private PurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton purchaseButton, @NonNull ProgressBar loadingProgress,
      @NonNull TextView editPurchaseText, @NonNull TextView estimatedSharesLabel,
      @NonNull TextView estimatedSharesValue, @NonNull TextView disclaimerText,
      @NonNull TextView requestedAmountLabel, @NonNull TextView requestedAmountValue) {
    this.rootView = rootView;
    this.purchaseButton = purchaseButton;
    this.loadingProgress = loadingProgress;
    this.editPurchaseText = editPurchaseText;
    this.estimatedSharesLabel = estimatedSharesLabel;
    this.estimatedSharesValue = estimatedSharesValue;
    this.disclaimerText = disclaimerText;
    this.requestedAmountLabel = requestedAmountLabel;
    this.requestedAmountValue = requestedAmountValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_purchase;
      MaterialButton purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.progressbar_purchaseloading;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.textview_editpurchase;
      TextView editPurchaseText = ViewBindings.findChildViewById(rootView, id);
      if (editPurchaseText == null) {
        break missingId;
      }

      id = R.id.textview_estimatedshares;
      // The six TextView lookups share one type, so swapped ids would still bind successfully,
      // with the texts landing in the wrong fields.
      TextView estimatedSharesLabel = ViewBindings.findChildViewById(rootView, id);
      if (estimatedSharesLabel == null) {
        break missingId;
      }

      id = R.id.textview_estimatedsharesvalue;
      TextView estimatedSharesValue = ViewBindings.findChildViewById(rootView, id);
      if (estimatedSharesValue == null) {
        break missingId;
      }

      id = R.id.textview_purchasedisclaimer;
      TextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerText == null) {
        break missingId;
      }

      id = R.id.textview_requestedamount;
      TextView requestedAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (requestedAmountLabel == null) {
        break missingId;
      }

      id = R.id.textview_requestedamountvalue;
      TextView requestedAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (requestedAmountValue == null) {
        break missingId;
      }

      // Six of these arguments are TextViews, so their order against the constructor parameters is
      // checked only by position, not by type.
      return new PurchaseBinding((ConstraintLayout) rootView, purchaseButton, loadingProgress,
          editPurchaseText, estimatedSharesLabel, estimatedSharesValue, disclaimerText,
          requestedAmountLabel, requestedAmountValue);
    }
    // With purchaseButton present but progressbar_purchaseloading absent, the break leaves id at
    // that progress bar, and its resource name is what the exception reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
