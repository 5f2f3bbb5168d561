/*
 * Shows the signed-in user's position in one instrument as a set of labelled rows: shares, market
 * value, average cost, total cost, today's return and total return. The holding comes from the
 * hosting activity when the view is created, and each row is then filled by its own binder. Three
 * of the rows also show an info icon that opens a dialog with a title and detail text. If no
 * holding is available, the whole content area is hidden and no rows are filled.
 */
package com.belsavik.mobilebenefits.investment.view.instrumentdetails.yourposition

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.binding.PositionSummaryBinding as FragmentInstrumentdetailsyourpositionBinding
import com.belsavik.mobilebenefits.extension.viewBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsView
import kotlin.math.abs
import ui.PillColorizer
import util.CurrencyFormat
import dialogs.InfoDialogs

class InstrumentDetailsYourPositionFragment :
    Fragment(R.layout.fragment_instrumentdetailsyourposition) {

    /**
     * Bound to the fragment's view, so it is only used from onViewCreated and from click listeners
     * set there.
     */
    private val binding by viewBinding(FragmentInstrumentdetailsyourpositionBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The holding is null either when the host activity is not an InstrumentDetailsView or
        // when it has no holding to give.
        val holding = (activity as? InstrumentDetailsView)?.getHolding()
        if (holding != null) {
            bindSharesRow(holding)
            bindMarketValueRow(holding)
            bindAverageCostRow(holding)
            bindTotalCostRow(holding)
            bindTodaysReturnRow(holding)
            bindTotalReturnRow(holding)
        } else {
            binding.contentLayout.visibility = View.GONE
        }
    }

    // ── Individual row binders ────────────────────────────────────────────────

    private fun bindSharesRow(holding: Holding) {
        with(binding.shares) {
            titleText.text = getString(R.string.instrumentdetailsyourposition_shares)
            // Eight decimal places keep fractional share counts, e.g. 1.5 shares shows as
            // 1.50000000.
            valueText.text = String.format("%.8f", holding.shares)
        }
    }

    private fun bindMarketValueRow(holding: Holding) {
        with(binding.marketValue) {
            titleText.text = getString(R.string.instrumentdetailsyourposition_marketvalue)
            // A null market value sets the text to null, which leaves the value blank rather than
            // showing a formatted zero.
            valueText.text = holding.marketValue?.let { CurrencyFormat.format(it) }
        }
    }

    private fun bindAverageCostRow(holding: Holding) {
        // The dialog strings are read here and captured by the click listener, so the listener
        // opens the dialog with these already-read strings.
        val info = getString(R.string.instrumentdetailsyourposition_averagecostdetail)
        val title = getString(R.string.instrumentdetailsyourposition_averagecosttitle)
        with(binding.averageCost) {
            titleText.text = getString(R.string.instrumentdetailsyourposition_averagecost)
            valueText.text = holding.averageCost?.let { CurrencyFormat.format(it) }
            // The icon is made visible explicitly, so rows without this call keep whatever
            // visibility the layout gives it.
            infoIcon.let {
                it.setOnClickListener {
                    showInfoDialog(title, info)
                }
                it.visibility = View.VISIBLE
            }
        }
    }

    private fun bindTotalCostRow(holding: Holding) {
        val info = getString(R.string.instrumentdetailsyourposition_totalcostdetail)
        val title = getString(R.string.instrumentdetailsyourposition_totalcosttitle)
        with(binding.totalCost) {
            titleText.text = getString(R.string.instrumentdetailsyourposition_totalcost)
            valueText.text = holding.totalCost?.let { CurrencyFormat.format(it) }
            infoIcon.let {
                it.setOnClickListener {
                    showInfoDialog(title, info)
                }
                it.visibility = View.VISIBLE
            }
        }
    }

    private fun bindTodaysReturnRow(holding: Holding) {
        val todaysReturn = holding.todaysReturn
        // Zero counts as a gain, so 0.0 shows with "+"; the amount is formatted from its absolute
        // value so the sign appears once, e.g. -12.5 gives "-" followed by the formatted 12.5.
        val returnSign = if (todaysReturn != null && todaysReturn >= 0.0) "+" else "-"
        val returnText = "$returnSign${CurrencyFormat.format(abs(todaysReturn ?: 0.0))}"
        with(binding.todaysReturn) {
            titleText.text = getString(R.string.instrumentdetailsyourposition_todaysreturn)
            valueText.text = returnText
            // Only this row gets a pill, driven by the percentage change rather than the amount
            // shown in valueText.
            PillColorizer.colorize(pillText, holding.todaysReturnPercent)
        }
    }

    private fun bindTotalReturnRow(holding: Holding) {
        val totalReturn = holding.totalReturn
        val returnSign = if (totalReturn != null && totalReturn >= 0.0) "+" else "-"
        // Same sign rule as today's return, but this row has an info icon instead of a pill.
        val returnText = "$returnSign${CurrencyFormat.format(abs(totalReturn ?: 0.0))}"
        val info = getString(R.string.instrumentdetailsyourposition_totalreturndetail)
        val title = getString(R.string.instrumentdetailsyourposition_totalreturntitle)
        with(binding.totalReturn) {
            titleText.text = getString(R.string.instrumentdetailsyourposition_totalreturn)
            valueText.text = returnText
            infoIcon.let {
                it.setOnClickListener {
                    showInfoDialog(title, info)
                }
                it.visibility = View.VISIBLE
            }
        }
    }

    // ── Dialog helpers ────────────────────────────────────────────────────────

    private fun showInfoDialog(title: String, detail: String) {
        // Called only from the row click listeners, so the fragment is attached and requireContext
        // has a context to return.
        InfoDialogs.show(
            context = requireContext(),
            title = title,
            body = detail,
            closeText = getString(R.string.instrumentdetailsyourposition_close),
        )
    }
}
