/*
 * Shows the portfolio allocation as a pie chart plus a list of breakdown rows, fed by the
 * allocation data of the activity-scoped positions view model. Each emission toggles the loading,
 * error and content views, and a success fills the chart and the list. Taps are mirrored both
 * ways: a list row selects its chart slice, a slice selects its list row, and a tap outside the
 * chart or on the frame clears both. The subtitles show the selection's allocation and name, or
 * else the fund count.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.portfoliobreakdown

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.binding.PortfolioBreakdownBinding as FragmentBrokerageportfoliobreakdownBinding
import com.belsavik.mobilebenefits.extension.viewBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.PortfolioBreakdown
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.positions.BrokeragePositionsViewModel
import resource.Resource
import dagger.hilt.android.AndroidEntryPoint
import model.PortfolioBreakdownDetails
import util.formatOrNull

@AndroidEntryPoint
class BrokeragePortfolioBreakdownFragment :
    Hilt_BrokeragePortfolioBreakdownFragment(R.layout.fragment_brokerageportfoliobreakdown) {

    /**
     * Assigned only in bindDetails, before the chart, listeners or list are set up, so the
     * subtitle code that reads it runs only once it holds a value.
     */
    private lateinit var portfolioBreakdownDetails: PortfolioBreakdownDetails

    private val positionsViewModel: BrokeragePositionsViewModel by activityViewModels()

    private val binding by viewBinding(FragmentBrokerageportfoliobreakdownBinding::bind)

    /**
     * List taps come back through selectSlice, which drives the chart.
     */
    private val breakdownAdapter = BrokeragePortfolioBreakdownAdapter(::selectSlice)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val result = positionsViewModel.allocation
        result.observe(viewLifecycleOwner) {
            // Details are bound before bindState reveals the content layout, so the layout is
            // already filled when it appears.
            if (it is Resource.Success) {
                bindDetails(it.data)
            }
            bindState(it)
        }
    }

    private fun bindDetails(details: PortfolioBreakdownDetails?) {
        // A null result or zero funds hides the whole fragment view rather than drawing an empty
        // chart.
        if (details != null && details.fundCount > 0) {
            portfolioBreakdownDetails = details

            bindChart(details)
            bindBreakdownList(details.breakdowns)
        } else {
            binding.root.isVisible = false
        }
    }

    private fun selectSlice(position: Int) {
        binding.pieChart.setSelectedSlice(position)

        updateSelectedSubtitles(position)
    }

    private fun setupListeners() {
        binding.pieChart.apply {
            setSliceSelectionListener { position ->
                breakdownAdapter.selectPosition(position)

                updateSelectedSubtitles(position)
            }

            setOutsideTouchListener {
                breakdownAdapter.clearSelection()

                updateSubtitles()
            }
        }

        binding.chartFrame.setOnClickListener {
            binding.pieChart.clearSelectedSlice()
            breakdownAdapter.clearSelection()

            updateSubtitles()
        }
    }

    private fun updateSelectedSubtitles(position: Int) {
        // The same index addresses both the chart slices and the list rows.
        val breakdown = portfolioBreakdownDetails.breakdowns[position]

        // The last slice groups the remaining holdings
        val name = if (position == 19)
            OTHERS
        else
            breakdown.name

        updateSubtitles(breakdown.allocation, name)
    }

    /**
     * With no arguments, the top line shows the fund count and the bottom line reads Fund or
     * Funds: a count of 1 gives 1 / Fund, and 3 gives 3 / Funds. If formatting the amount yields
     * null, the count is shown instead.
     */
    private fun updateSubtitles(amount: Double? = null, text: String? = null) {
        binding.topSubtitleText.text =
            amount?.formatOrNull(true) ?: portfolioBreakdownDetails.fundCount.toString()

        binding.bottomSubtitleText.text =
            text ?: if (portfolioBreakdownDetails.fundCount == 1) FUND else FUNDS
    }

    private fun bindChart(details: PortfolioBreakdownDetails) {
        binding.pieChart.setSlices(details.slices)
        setupListeners()

        updateSubtitles()
    }

    private fun bindBreakdownList(list: List<PortfolioBreakdown>) {
        binding.breakdownList.apply {
            // Only the first ten rows show at first. With fourteen breakdowns, the show-all link
            // appears, and tapping it loads all fourteen and hides the link.
            breakdownAdapter.setItems(list.take(10))
            adapter = breakdownAdapter
        }

        if (list.size > 10) {
            binding.showAllLayout.isVisible = true

            binding.showAllLayout.setOnClickListener {
                (binding.breakdownList.adapter as BrokeragePortfolioBreakdownAdapter).setItems(list)

                binding.showAllLayout.isVisible = false
            }
        }
    }

    private fun bindState(result: Resource<PortfolioBreakdownDetails>) {
        binding.loadingWithError.apply {
            loadingState.visibility = if (result is Resource.Loading) View.VISIBLE else View.GONE
            errorState.visibility = if (result is Resource.Error) View.VISIBLE else View.GONE
        }

        binding.portfolioContentLayout.visibility =
            if (result is Resource.Success) View.VISIBLE else View.GONE
    }

    companion object {
        private const val OTHERS = "Others"
        private const val FUND = "Fund"
        private const val FUNDS = "Funds"
    }
}
