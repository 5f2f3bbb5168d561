/*
 * Binds the highlights screen layout to typed fields. inflate builds the view tree from
 * activity_highlights and passes it to bind. bind looks up the close button, the pager and the tab
 * indicator by id, and builds the binding only when all three are present. The fields are final
 * and set once in the private constructor, so a binding always holds non-null views from one tree.
 * getRoot returns the LinearLayout root for setContentView or a fragment's view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * Holds the close button, the highlights pager and its page indicator under a LinearLayout root.
 */
public final class ActivityHighlightsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imagebuttonHighlightsclose;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TabLayout tabLayout;

  private ActivityHighlightsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton imagebuttonHighlightsclose, @NonNull ViewPager2 viewPager, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.imagebuttonHighlightsclose = imagebuttonHighlightsclose;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHighlightsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHighlightsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so its layout params are applied; attaching happens through
    // addView below, before bind runs.
    View view = inflater.inflate(R.layout.activity_highlights, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * rootView must be a LinearLayout; the first absent child stops binding and is named in the
   * exception.
   */
  @NonNull
  public static ActivityHighlightsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imagebutton_highlightsclose;
      ImageButton imagebuttonHighlightsclose = ViewBindings.findChildViewById(rootView, id);
      if (imagebuttonHighlightsclose == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException rather than the
      // NullPointerException below.
      return new ActivityHighlightsBinding((LinearLayout) rootView, imagebuttonHighlightsclose, viewPager, tabLayout);
    }
    // getResourceName turns the int id into its package:type/name form, so the message shows which
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
