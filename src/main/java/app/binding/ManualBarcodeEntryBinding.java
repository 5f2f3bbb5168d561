/*
 * Binds a manual barcode entry layout rooted at a ConstraintLayout: a MaterialCardView, two
 * MaterialButtons, a TextInputEditText with its TextInputLayout, and two TextViews. Only bind is
 * provided, so it works on a tree that is already inflated, for example one included in a larger
 * screen. bind resolves the seven children in a fixed order. It either returns a holder with every
 * field set or throws for the first missing one.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ManualBarcodeEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView manualEntryCard;

  @NonNull
  public final MaterialButton checkEligibilityButton;

  @NonNull
  public final MaterialButton scanBarcodeButton;

  @NonNull
  public final TextView findCodeText;

  @NonNull
  public final TextInputEditText barcodeInput;

  @NonNull
  public final TextInputLayout barcodeLayout;

  @NonNull
  public final TextView manualEntryText;

  private ManualBarcodeEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView manualEntryCard,
      @NonNull MaterialButton checkEligibilityButton, @NonNull MaterialButton scanBarcodeButton,
      @NonNull TextView findCodeText, @NonNull TextInputEditText barcodeInput,
      @NonNull TextInputLayout barcodeLayout, @NonNull TextView manualEntryText) {
    this.rootView = rootView;
    this.manualEntryCard = manualEntryCard;
    this.checkEligibilityButton = checkEligibilityButton;
    this.scanBarcodeButton = scanBarcodeButton;
    this.findCodeText = findCodeText;
    this.barcodeInput = barcodeInput;
    this.barcodeLayout = barcodeLayout;
    this.manualEntryText = manualEntryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups stop at the first null. In a layout lacking both the scan button and
   * textview_barcodemanualentry, the block is left at
   * materialbutton_barcodemanualentry_scanbarcode, so only that id appears in the message.
   */
  @NonNull
  public static ManualBarcodeEntryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.cardview_barcodemanualentry;
      MaterialCardView manualEntryCard = ViewBindings.findChildViewById(rootView, id);
      if (manualEntryCard == null) {
        break missingId;
      }

      id = R.id.materialbutton_barcodemanualentry_checkeligibility;
      MaterialButton checkEligibilityButton = ViewBindings.findChildViewById(rootView, id);
      if (checkEligibilityButton == null) {
        break missingId;
      }

      id = R.id.materialbutton_barcodemanualentry_scanbarcode;
      MaterialButton scanBarcodeButton = ViewBindings.findChildViewById(rootView, id);
      if (scanBarcodeButton == null) {
        break missingId;
      }

      // The view with id materialbutton_barcodemanualentry_wherefindcode is typed here only as a
      // TextView, so the field offers TextView methods whatever subclass the layout actually
      // holds.
      id = R.id.materialbutton_barcodemanualentry_wherefindcode;
      TextView findCodeText = ViewBindings.findChildViewById(rootView, id);
      if (findCodeText == null) {
        break missingId;
      }

      id = R.id.textinputedittext_barcodemanualentry;
      TextInputEditText barcodeInput = ViewBindings.findChildViewById(rootView, id);
      if (barcodeInput == null) {
        break missingId;
      }

      // barcodeInput and barcodeLayout are found as separate children, so both must exist in the
      // tree under their own ids.
      id = R.id.textinputlayout_barcodemanualentry;
      TextInputLayout barcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (barcodeLayout == null) {
        break missingId;
      }

      id = R.id.textview_barcodemanualentry;
      TextView manualEntryText = ViewBindings.findChildViewById(rootView, id);
      if (manualEntryText == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null. The root must be a
      // ConstraintLayout or the cast throws ClassCastException.
      return new ManualBarcodeEntryBinding((ConstraintLayout) rootView, manualEntryCard,
          checkEligibilityButton, scanBarcodeButton, findCodeText, barcodeInput, barcodeLayout,
          manualEntryText);
    }
    // The numeric id is turned into its resource name so the message identifies the missing view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
