/*
 * Binds an info banner laid out as a LinearLayout with an icon, a title, a subtitle and learn-more
 * text. bind finds the icon and the three TextViews by id and fails with an exception naming the
 * first one absent. The root is exposed twice: through getRoot and as containerLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsavik.mobilebenefits.ifs.R;

public final class InfoBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  /**
   * The same object as the root view, not a separate child. It comes from the cast in bind rather
   * than from a lookup by id.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView learnMoreText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private InfoBannerBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull LinearLayout containerLayout, @NonNull TextView learnMoreText,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.containerLayout = containerLayout;
    this.learnMoreText = learnMoreText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imageview_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // No lookup or null check is needed because the root is passed in non-null. The cast throws
      // ClassCastException if the root is not a LinearLayout, before the remaining TextViews are
      // searched.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.textview_learnmore;
      TextView learnMoreText = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreText == null) {
        break missingId;
      }

      id = R.id.textview_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.textview_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast a second time here, so the root field and containerLayout point to one
      // view.
      return new InfoBannerBinding((LinearLayout) rootView, iconImage, containerLayout,
          learnMoreText, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
