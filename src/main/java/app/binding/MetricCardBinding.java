/*
 * Binds a card whose root is a MaterialCardView and exposes its info ImageView and three
 * TextViews. bind is the only factory, so it needs an already inflated card, such as one included
 * in another layout. bind finds the four children in order and throws a NullPointerException for
 * the first missing one.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MetricCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final TextView pillText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  private MetricCardBinding(@NonNull MaterialCardView rootView, @NonNull ImageView infoIcon,
      @NonNull TextView pillText, @NonNull TextView titleText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.infoIcon = infoIcon;
    this.pillText = pillText;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * The root must be a MaterialCardView for the final cast. Any other root type throws
   * ClassCastException even when all four children are found.
   */
  @NonNull
  public static MetricCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.imageview_info;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.textview_pill;
      TextView pillText = ViewBindings.findChildViewById(rootView, id);
      if (pillText == null) {
        break missingId;
      }

      id = R.id.textview_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.textview_value;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new MetricCardBinding((MaterialCardView) rootView, infoIcon, pillText, titleText,
          valueText);
    }
    // The id left in id is the first lookup that failed, so later missing views go unreported
    // until this one is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
