/*
 * Binds one row of a portfolio breakdown list: an ImageView, a LinearLayout and two TextViews
 * under a ConstraintLayout root. inflate builds the row from its layout with an explicit parent
 * and hands it to bind. bind checks the four children in order and throws naming the first missing
 * id. Fields are final and set only by the private constructor after every lookup has succeeded.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PortfolioBreakdownItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemColorIcon;

  @NonNull
  public final LinearLayout nameLine;

  @NonNull
  public final TextView marketValueText;

  @NonNull
  public final TextView nameText;

  private PortfolioBreakdownItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemColorIcon, @NonNull LinearLayout nameLine,
      @NonNull TextView marketValueText, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.itemColorIcon = itemColorIcon;
    this.nameLine = nameLine;
    this.marketValueText = marketValueText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortfolioBreakdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so a given parent shapes only the layout params. A true attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_recyclerviewportfoliobreakdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order decides which id is reported: textview_marketvalue is checked before textview_name, so a
   * layout missing both names textview_marketvalue.
   */
  @NonNull
  public static PortfolioBreakdownItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.imageview_itemcolor;
      ImageView itemColorIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemColorIcon == null) {
        break missingId;
      }

      id = R.id.linearlayout_nameline;
      LinearLayout nameLine = ViewBindings.findChildViewById(rootView, id);
      if (nameLine == null) {
        break missingId;
      }

      id = R.id.textview_marketvalue;
      TextView marketValueText = ViewBindings.findChildViewById(rootView, id);
      if (marketValueText == null) {
        break missingId;
      }

      id = R.id.textview_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all four
      // lookups succeed.
      return new PortfolioBreakdownItemBinding((ConstraintLayout) rootView, itemColorIcon,
          nameLine, marketValueText, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
