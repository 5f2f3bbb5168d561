/*
 * Fills the key statistics card from each non-null detail that the host activity's flow emits,
 * collected for the view's lifecycle. Prices go through CurrencyFormat amount formatting, the
 * price-earnings ratio through decimal formatting and volume through VolumeFormat, and any missing
 * value shows as "-".
 */
package com.belsavik.mobilebenefits.investment.view.instrumentdetails.keystatistics

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.binding.KeyStatisticsCardBinding as FragmentInstrumentdetailskeystatisticsBinding
import com.belsavik.mobilebenefits.extension.viewBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsView
import util.CurrencyFormat
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import numberformat.VolumeFormat

class InstrumentDetailsKeyStatisticsFragment : Fragment(R.layout.fragment_instrumentdetailskeystatistics) {

    private val binding by viewBinding(FragmentInstrumentdetailskeystatisticsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe cast yields null when the activity is not an InstrumentDetailsView, so
        // collection is skipped and the card is never filled.
        val detailFlow = (activity as? InstrumentDetailsView)?.getDetailFlow()
        viewLifecycleOwner.lifecycleScope.launch {
            // Null emissions are ignored, so the card keeps the last non-null detail it showed.
            detailFlow?.collectLatest { it?.let(::showDetail) }
        }
    }

    private fun showDetail(d: InstrumentDetail) {
        binding.bindDetail(d)
    }

    private fun FragmentInstrumentdetailskeystatisticsBinding.bindDetail(d: InstrumentDetail) {
        previousCloseText.text = d.previousClose?.let { CurrencyFormat.formatAmount(it) } ?: "-"
        week52HighText.text = d.week52High?.let { CurrencyFormat.formatAmount(it) } ?: "-"
        week52LowText.text = d.week52Low?.let { CurrencyFormat.formatAmount(it) } ?: "-"
        priceEarningsRatioText.text = d.priceEarningsRatio?.let { CurrencyFormat.formatDecimal(it) } ?: "-"

        volumeText.text = d.volume?.let(VolumeFormat::format) ?: "-"
        // Unlike the fields above, open and dividend yield also show "-" for exactly 0.0, so open
        // = 0.0 gives "-" while previousClose = 0.0 is still formatted.
        openText.text = if (d.open == null || d.open == 0.0) "-" else d.open?.let { CurrencyFormat.formatAmount(it) }
        dividendYieldText.text = if (d.dividendYield == null || d.dividendYield == 0.0) "-" else d.dividendYield?.let { CurrencyFormat.formatAmount(it) }
    }
}
