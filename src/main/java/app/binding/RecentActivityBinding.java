/*
 * Binds a MaterialCardView recent-activity card. It contains a title, a view-all TextView, a
 * content layout holding a RecyclerView of transactions, and an included loading/error section.
 * bind wraps the loading/error view in a StateLayoutBinding first, then looks up the other four
 * ids. It produces an instance only when all of them succeed.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.ifs.R;

public final class RecentActivityBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Built from layout_loadingwitherror, the same include id that the holdings and portfolio cards
   * bind.
   */
  @NonNull
  public final StateLayoutBinding loadingWithError;

  @NonNull
  public final LinearLayout recentActivityContent;

  @NonNull
  public final RecyclerView transactionsList;

  @NonNull
  public final TextView recentActivityTitleText;

  @NonNull
  public final TextView viewAllActivityText;

  private RecentActivityBinding(@NonNull MaterialCardView rootView,
      @NonNull StateLayoutBinding loadingWithError,
      @NonNull LinearLayout recentActivityContent, @NonNull RecyclerView transactionsList,
      @NonNull TextView recentActivityTitleText, @NonNull TextView viewAllActivityText) {
    this.rootView = rootView;
    this.loadingWithError = loadingWithError;
    this.recentActivityContent = recentActivityContent;
    this.transactionsList = transactionsList;
    this.recentActivityTitleText = recentActivityTitleText;
    this.viewAllActivityText = viewAllActivityText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.layout_loadingwitherror;
      // This lookup comes first, so a missing loading/error view is reported even when every other
      // child is also absent.
      View loadingWithError = ViewBindings.findChildViewById(rootView, id);
      if (loadingWithError == null) {
        break missingId;
      }
      // Any exception from the nested bind escapes before the content, list and text lookups run.
      StateLayoutBinding binding_loadingWithError = StateLayoutBinding.bind(loadingWithError);

      id = R.id.linearlayout_recentactivitycontent;
      LinearLayout recentActivityContent = ViewBindings.findChildViewById(rootView, id);
      if (recentActivityContent == null) {
        break missingId;
      }

      id = R.id.recyclerview_transactions;
      RecyclerView transactionsList = ViewBindings.findChildViewById(rootView, id);
      if (transactionsList == null) {
        break missingId;
      }

      id = R.id.textview_recentactivitytitle;
      TextView recentActivityTitleText = ViewBindings.findChildViewById(rootView, id);
      if (recentActivityTitleText == null) {
        break missingId;
      }

      id = R.id.textview_viewallactivity;
      TextView viewAllActivityText = ViewBindings.findChildViewById(rootView, id);
      if (viewAllActivityText == null) {
        break missingId;
      }

      // Requires the root to be a MaterialCardView, which getRoot then returns with that type.
      return new RecentActivityBinding((MaterialCardView) rootView, binding_loadingWithError,
          recentActivityContent, transactionsList, recentActivityTitleText, viewAllActivityText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
