/*
 * Binds a MaterialCardView that shows a portfolio breakdown. It contains a FrameLayout, a
 * PieChartView, a RecyclerView list, top and bottom subtitle TextViews, a show-all row, a content
 * layout and an included loading/error section. bind resolves eight ids in a fixed order and wraps
 * the loading/error view in a StateLayoutBinding as soon as it is found. It returns an instance
 * only when every lookup succeeds; otherwise it throws with the resource name of the first id that
 * came back null.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.view.charts.PieChartView;

public final class PortfolioBreakdownBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Resolved by its own id, independently of pieChart, and both are required.
   */
  @NonNull
  public final FrameLayout chartFrame;

  @NonNull
  public final StateLayoutBinding loadingWithError;

  @NonNull
  public final LinearLayout showAllLayout;

  @NonNull
  public final LinearLayout portfolioContentLayout;

  @NonNull
  public final PieChartView pieChart;

  @NonNull
  public final RecyclerView breakdownList;

  @NonNull
  public final TextView bottomSubtitleText;

  @NonNull
  public final TextView topSubtitleText;

  private PortfolioBreakdownBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout chartFrame, @NonNull StateLayoutBinding loadingWithError,
      @NonNull LinearLayout showAllLayout, @NonNull LinearLayout portfolioContentLayout,
      @NonNull PieChartView pieChart, @NonNull RecyclerView breakdownList,
      @NonNull TextView bottomSubtitleText, @NonNull TextView topSubtitleText) {
    this.rootView = rootView;
    this.chartFrame = chartFrame;
    this.loadingWithError = loadingWithError;
    this.showAllLayout = showAllLayout;
    this.portfolioContentLayout = portfolioContentLayout;
    this.pieChart = pieChart;
    this.breakdownList = breakdownList;
    this.bottomSubtitleText = bottomSubtitleText;
    this.topSubtitleText = topSubtitleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PortfolioBreakdownBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.framelayout_portfoliobreakdown;
      FrameLayout chartFrame = ViewBindings.findChildViewById(rootView, id);
      if (chartFrame == null) {
        break missingId;
      }

      id = R.id.layout_loadingwitherror;
      View loadingWithError = ViewBindings.findChildViewById(rootView, id);
      if (loadingWithError == null) {
        break missingId;
      }
      // The nested bind runs before the six later lookups, so any exception it raises is reported
      // ahead of theirs.
      StateLayoutBinding binding_loadingWithError = StateLayoutBinding.bind(loadingWithError);

      id = R.id.linearlayout_showallportfoliobreakdown;
      LinearLayout showAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (showAllLayout == null) {
        break missingId;
      }

      id = R.id.linearylayout_portfoliocontent;
      LinearLayout portfolioContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (portfolioContentLayout == null) {
        break missingId;
      }

      id = R.id.piechartview_portfoliobreakdown;
      // The found view is cast to PieChartView on assignment, so a view of another class under
      // this id fails with ClassCastException instead of returning null.
      PieChartView pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.recyclerview_portfoliobreakdown;
      RecyclerView breakdownList = ViewBindings.findChildViewById(rootView, id);
      if (breakdownList == null) {
        break missingId;
      }

      id = R.id.textview_bottomsubtitle;
      TextView bottomSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (bottomSubtitleText == null) {
        break missingId;
      }

      id = R.id.textview_topsubtitle;
      TextView topSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (topSubtitleText == null) {
        break missingId;
      }

      // Takes nine arguments: the cast root, the nested binding and seven looked-up views. Their
      // order must match the parameter list, where several types repeat.
      return new PortfolioBreakdownBinding((MaterialCardView) rootView, chartFrame,
          binding_loadingWithError, showAllLayout, portfolioContentLayout, pieChart, breakdownList,
          bottomSubtitleText, topSubtitleText);
    }
    // For example, if every view up to the pie chart is found but recyclerview_portfoliobreakdown
    // is absent, id holds that id here and the message ends with its name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
