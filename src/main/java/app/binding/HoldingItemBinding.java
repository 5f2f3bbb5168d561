/*
 * Holds the image and four text views of one holdings list row whose root is a ConstraintLayout.
 * Only the three-argument inflate exists, so callers always name the parent explicitly. It creates
 * the row from its layout and passes it to bind. bind finds the five children in order and builds
 * the holder, or throws a NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HoldingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView holdingImage;

  @NonNull
  public final TextView dayPercentText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView openPriceText;

  @NonNull
  public final TextView symbolText;

  private HoldingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView holdingImage, @NonNull TextView dayPercentText,
      @NonNull TextView nameText, @NonNull TextView openPriceText, @NonNull TextView symbolText) {
    this.rootView = rootView;
    this.holdingImage = holdingImage;
    this.dayPercentText = dayPercentText;
    this.nameText = nameText;
    this.openPriceText = openPriceText;
    this.symbolText = symbolText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HoldingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false to the inflater lets the parent's type shape the
    // root's layout params, and leaves attachment to the flag. If the flag is true with a null
    // parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_recyclerviewholdings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if textview_name is absent, the image and day-percent lookups succeed and id then
   * holds textview_name. The exception names it, and the open-price and symbol views are never
   * looked up.
   */
  @NonNull
  public static HoldingItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.imageview_holding;
      ShapeableImageView holdingImage = ViewBindings.findChildViewById(rootView, id);
      if (holdingImage == null) {
        break missingId;
      }

      id = R.id.textview_daypercent;
      TextView dayPercentText = ViewBindings.findChildViewById(rootView, id);
      if (dayPercentText == null) {
        break missingId;
      }

      id = R.id.textview_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.textview_openprice;
      TextView openPriceText = ViewBindings.findChildViewById(rootView, id);
      if (openPriceText == null) {
        break missingId;
      }

      id = R.id.textview_symbol;
      TextView symbolText = ViewBindings.findChildViewById(rootView, id);
      if (symbolText == null) {
        break missingId;
      }

      // Construction happens only after all five views were found. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new HoldingItemBinding((ConstraintLayout) rootView, holdingImage, dayPercentText,
          nameText, openPriceText, symbolText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
