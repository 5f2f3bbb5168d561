/*
 * Renders brokerage performance for several date ranges from view-model flows. The six range flows
 * are first passed to handleDateRangeEvents. Then, while the view is at least STARTED, one-week
 * state goes to applyPerformanceUiState, and each other range flow is paired with the one-week
 * flow and passed to handleDateRange with its DateRange. All collection is tied to the view
 * lifecycle, not the fragment's.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.performance

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.CommonFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.chart.DateRangeHost
import app.chart.handleUIState as applyPerformanceUiState
import app.chart.handleDateRange
import app.chart.handleDateRangeEvents
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.performance.BrokeragePerformanceViewModel
import dagger.hilt.android.AndroidEntryPoint
import daterange.DateRange
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@AndroidEntryPoint
class BrokeragePerformanceFragment :
    CommonFragment(R.layout.fragment_brokerageperformance), DateRangeHost {

    /**
     * viewModels() scopes the view model to this fragment, so its flows outlive view recreation.
     */
    private val viewModel: BrokeragePerformanceViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, before any collection below starts.
        handleDateRangeEvents(
            viewModel.oneWeekFlow,
            viewModel.oneMonthFlow,
            viewModel.threeMonthsFlow,
            viewModel.oneYearFlow,
            viewModel.threeYearsFlow,
            viewModel.allFlow
        )

        viewLifecycleOwner.lifecycleScope.launch {
            // Children are cancelled when the view drops below STARTED and relaunched when it
            // returns, so nothing is collected while hidden.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // collectLatest cancels an unfinished applyPerformanceUiState call when a
                    // newer state arrives.
                    viewModel.oneWeekFlow.collectLatest { state ->
                        applyPerformanceUiState(state)
                    }
                }
                launch {
                    // combine waits until both flows have emitted once, then runs again on each
                    // emission from either. The bare collect() is what runs it, since
                    // handleDateRange is called inside the transform.
                    combine(viewModel.oneMonthFlow, viewModel.oneWeekFlow) { a, x ->
                        handleDateRange(a, x, DateRange.OneMonth)
                    }.collect()
                }
                launch {
                    combine(viewModel.threeMonthsFlow, viewModel.oneWeekFlow) { b, x ->
                        handleDateRange(b, x, DateRange.ThreeMonths)
                    }.collect()
                }
                launch {
                    combine(viewModel.oneYearFlow, viewModel.oneWeekFlow) { c, x ->
                        handleDateRange(c, x, DateRange.OneYear)
                    }.collect()
                }
                launch {
                    combine(viewModel.threeYearsFlow, viewModel.oneWeekFlow) { d, x ->
                        handleDateRange(d, x, DateRange.ThreeYears)
                    }.collect()
                }
                launch {
                    // The All range follows the same pairing with the one-week flow as the ranges
                    // above.
                    combine(viewModel.allFlow, viewModel.oneWeekFlow) { e, x ->
                        handleDateRange(e, x, DateRange.All)
                    }.collect()
                }
            }
        }
    }
}
