/*
 * Binds one entry of a single-selection list: a checkmark ImageView and a display TextView under a
 * LinearLayout root, with the root also exposed as contentLayout. inflate creates the entry with
 * an explicit parent and passes it to bind. bind looks up the two children and throws naming the
 * first missing id.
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

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SingleSelectionEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkmarkIcon;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView displayText;

  private SingleSelectionEntryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkmarkIcon, @NonNull LinearLayout contentLayout,
      @NonNull TextView displayText) {
    this.rootView = rootView;
    this.checkmarkIcon = checkmarkIcon;
    this.contentLayout = contentLayout;
    this.displayText = displayText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleSelectionEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only shapes layout params. A true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_singleselectionbottomsheetentry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleSelectionEntryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.imageview_checkmark;
      // This lookup runs before the root cast below. A root that is not a LinearLayout therefore
      // passes this check and then throws ClassCastException before textview_displaytext is
      // checked.
      ImageView checkmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkmarkIcon == null) {
        break missingId;
      }

      // The root view itself serves as the content layout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.textview_displaytext;
      TextView displayText = ViewBindings.findChildViewById(rootView, id);
      if (displayText == null) {
        break missingId;
      }

      // contentLayout and getRoot() return the same object, so changes made through either field
      // affect one view.
      return new SingleSelectionEntryBinding((LinearLayout) rootView, checkmarkIcon, contentLayout,
          displayText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
