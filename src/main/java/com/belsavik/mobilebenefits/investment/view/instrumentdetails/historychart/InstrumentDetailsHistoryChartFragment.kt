/*
 * Shows an instrument's price history chart for the holding that the hosting activity provides.
 * Once the view exists, it collects the activity's detail flow. For each non-null detail with a
 * holding symbol, it passes the view model's six date-range flows to handleDateRangeEvents, asks
 * the view model for chart data, and then renders the one-week state and each longer range.
 * Nothing loads unless the activity implements InstrumentDetailsView.
 */
package com.belsavik.mobilebenefits.investment.view.instrumentdetails.historychart

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.CommonFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.chart.DateRangeHost
import app.chart.handleDateRange
import app.chart.handleDateRangeEvents
import app.chart.handleUIState
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsView
import com.belsavik.mobilebenefits.investment.viewmodel.instrumentdetails.historychart.InstrumentDetailsHistoryChartViewModel
import dagger.hilt.android.AndroidEntryPoint
import daterange.DateRange
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Hilt injection lets viewModels() below build the view model through Hilt's factory.
 */
@AndroidEntryPoint
class InstrumentDetailsHistoryChartFragment :
    CommonFragment(R.layout.fragment_instrumentdetailshistorychart), DateRangeHost {

    /**
     * This is scoped to the fragment, so the range flows survive configuration changes.
     */
    private val viewModel: InstrumentDetailsHistoryChartViewModel by viewModels()

    /**
     * Returns at once if there is no symbol or no detail. Otherwise it suspends until it is
     * cancelled, because repeatOnLifecycle does not return while its scope is active.
     */
    private suspend fun collectInstrumentDetail(detail: InstrumentDetail?) {
        when (val holdingId = getHoldingId()) {
            null -> Unit
            else -> when (detail) {
                null -> Unit
                else -> {
                    // All six range flows are passed in order, from one week to all.
                    handleDateRangeEvents(
                        viewModel.oneWeekFlow,
                        viewModel.oneMonthFlow,
                        viewModel.threeMonthsFlow,
                        viewModel.oneYearFlow,
                        viewModel.threeYearsFlow,
                        viewModel.allFlow
                    )
                    // The holding symbol, not the detail, supplies the id. The detail only
                    // supplies the change amount and change percent.
                    viewModel.getInstrumentHistoryChartData(holdingId, detail.changeAmount(), detail.changePercent())
                    // Runs within the detail collection so collection stops when the view is
                    // destroyed or a newer detail arrives; repeatOnLifecycle restarts the
                    // collectors each time the view reaches STARTED.
                    coroutineScope {
                        // Each date range is combined with the one-week state before it is shown.
                        repeatOnLifecycle(Lifecycle.State.STARTED) {
                            // collectLatest drops an unfinished handleUIState call when a newer
                            // one-week state arrives.
                            launch { viewModel.oneWeekFlow.collectLatest { handleUIState(it, detail) } }
                            // combine emits only once both flows have a value, then again when
                            // either changes. For example, a new one-week state redraws the
                            // one-month range with the unchanged one-month value. The empty
                            // collect() only drives handleDateRange.
                            launch { viewModel.oneMonthFlow.combine(viewModel.oneWeekFlow) { oneMonth, oneWeek -> handleDateRange(oneMonth, oneWeek, DateRange.OneMonth) }.collect() }
                            launch { viewModel.threeMonthsFlow.combine(viewModel.oneWeekFlow) { threeMonths, oneWeek -> handleDateRange(threeMonths, oneWeek, DateRange.ThreeMonths) }.collect() }
                            launch { viewModel.oneYearFlow.combine(viewModel.oneWeekFlow) { oneYear, oneWeek -> handleDateRange(oneYear, oneWeek, DateRange.OneYear) }.collect() }
                            launch { viewModel.threeYearsFlow.combine(viewModel.oneWeekFlow) { threeYears, oneWeek -> handleDateRange(threeYears, oneWeek, DateRange.ThreeYears) }.collect() }
                            launch { viewModel.allFlow.combine(viewModel.oneWeekFlow) { all, oneWeek -> handleDateRange(all, oneWeek, DateRange.All) }.collect() }
                        }
                    }
                }
            }
        }
    }

    // ========= Helper functions =========

    private fun getHoldingId(): String? =
        (activity as? InstrumentDetailsView)
            ?.getHolding()
            ?.symbol

    // ========= Fragment =========

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Launched in the view's lifecycleScope, so detail collection keeps running between
        // STARTED and STOPPED and ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // This is null when the activity is not an InstrumentDetailsView or returns no flow.
            // In that case the chart never loads.
            val flow = (activity as? InstrumentDetailsView)?.getDetailFlow()
            if (flow != null) {
                // collectLatest is needed because collectInstrumentDetail never returns on its
                // own. With plain collect, a second detail would never be handled.
                flow.collectLatest { collectInstrumentDetail(it) }
            }
        }
    }
}
