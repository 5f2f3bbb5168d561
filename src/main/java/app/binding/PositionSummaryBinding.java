/*
 * Binds a position summary rooted in a LinearLayout that contains six metric cards, each an
 * included layout wrapped by its own MetricCardBinding. bind finds each card's view by id and
 * throws with the resource name of the first missing one. It wraps each found view with
 * MetricCardBinding.bind before moving on, so any exception from that call stops the remaining
 * lookups. The root is stored twice, as rootView and as contentLayout.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the position summary cards.
 */
public final class PositionSummaryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each field is its own MetricCardBinding over a different card view, so code that fills in a
     * metric must pick the binding for that card.
     */
    @NonNull public final MetricCardBinding averageCost;
    @NonNull public final MetricCardBinding marketValue;
    @NonNull public final MetricCardBinding shares;
    @NonNull public final MetricCardBinding todaysReturn;
    @NonNull public final MetricCardBinding totalCost;
    @NonNull public final MetricCardBinding totalReturn;
    /**
     * Refers to the same LinearLayout that getRoot returns; it is not a separate child.
     */
    @NonNull public final LinearLayout contentLayout;

    private PositionSummaryBinding(@NonNull LinearLayout rootView, @NonNull MetricCardBinding averageCost,
                                   @NonNull MetricCardBinding marketValue, @NonNull MetricCardBinding shares,
                                   @NonNull MetricCardBinding todaysReturn, @NonNull MetricCardBinding totalCost,
                                   @NonNull MetricCardBinding totalReturn, LinearLayout contentLayout) {
        this.rootView = rootView;
        this.averageCost = averageCost;
        this.marketValue = marketValue;
        this.shares = shares;
        this.todaysReturn = todaysReturn;
        this.totalCost = totalCost;
        this.totalReturn = totalReturn;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PositionSummaryBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.cardview_averagecost;
        View averageCostView = ViewBindings.findChildViewById(rootView, id);
        if (averageCostView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // Binding happens right after each lookup, so cards are bound in the same order they are
        // found.
        MetricCardBinding averageCost = MetricCardBinding.bind(averageCostView);

        id = R.id.cardview_marketvalue;
        View marketValueView = ViewBindings.findChildViewById(rootView, id);
        if (marketValueView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        MetricCardBinding marketValue = MetricCardBinding.bind(marketValueView);

        id = R.id.cardview_shares;
        View sharesView = ViewBindings.findChildViewById(rootView, id);
        if (sharesView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        MetricCardBinding shares = MetricCardBinding.bind(sharesView);

        id = R.id.cardview_todaysreturn;
        View todaysReturnView = ViewBindings.findChildViewById(rootView, id);
        if (todaysReturnView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        MetricCardBinding todaysReturn = MetricCardBinding.bind(todaysReturnView);

        id = R.id.cardview_totalcost;
        View totalCostView = ViewBindings.findChildViewById(rootView, id);
        if (totalCostView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        MetricCardBinding totalCost = MetricCardBinding.bind(totalCostView);

        id = R.id.cardview_totalreturn;
        View totalReturnView = ViewBindings.findChildViewById(rootView, id);
        if (totalReturnView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        MetricCardBinding totalReturn = MetricCardBinding.bind(totalReturnView);

        // A cast of the root, not a lookup. A root that is not a LinearLayout throws
        // ClassCastException here, after all six cards were bound.
        LinearLayout contentLayout = (LinearLayout) rootView;

        // The root is cast a second time for rootView, so rootView and contentLayout end up as the
        // same instance.
        return new PositionSummaryBinding((LinearLayout) rootView, averageCost, marketValue, shares, todaysReturn,
                totalCost, totalReturn, contentLayout);
    }
}
