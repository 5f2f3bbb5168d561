/*
 * Shows the final confirmation step of a share purchase. The view model is shared with the host
 * activity, so the amount, symbol, share estimate and price come from a FinalizePurchase state set
 * by earlier steps, and other states are ignored here. The edit link resets that shared state, and
 * the purchase button starts the buy.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.belsavik.mobilebenefits.extension.collectWhenStarted
import com.belsavik.mobilebenefits.extension.viewBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import app.binding.PurchaseBinding as FragmentBuyfinalizeBinding
import v8.formatWithDecimals
import v8.toCurrency

@AndroidEntryPoint
class BuyFinalizeFragment : CommonFragment(R.layout.fragment_buyfinalize) {
    private val viewModel by activityViewModels<BuyViewModel>()
    private val binding by viewBinding(FragmentBuyfinalizeBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collectWhenStarted(viewModel.state) { state ->
            if (state is BuyViewModel.BuyViewModelState.FinalizePurchase) {
                updateStatus(state.instrumentSymbol, state.requestedAmount, state.estimatedShares, state.sharePrice)
            }
        }
        binding.editPurchaseText.setOnClickListener {
            viewModel.resetState()
        }
    }

    private fun updateStatus(symbol: String, amount: Double, shares: Double, price: Double) {
        with(binding) {
            requestedAmountValue.text = amount.toCurrency()
            estimatedSharesValue.text = getString(R.string.buyinstrument_shares, shares.formatWithDecimals(4))
            // Symbols are uppercased with Locale.ROOT so the result does not depend on the device
            // language's casing rules.
            disclaimerText.text = Html.fromHtml(getString(R.string.buyinstrument_buyfinalizedisclaimer, amount.toCurrency(), shares, symbol.uppercase(Locale.ROOT), price), Html.FROM_HTML_MODE_LEGACY)
            purchaseButton.text = getString(R.string.buyinstrument_buyfinalizebuttontext, symbol.uppercase(Locale.ROOT))
            // The listener is reassigned on every FinalizePurchase emission, so a tap buys with
            // the most recent amount.
            purchaseButton.setOnClickListener {
                // Hiding the button before the call keeps a second tap from sending another buy
                // while the progress spinner shows.
                purchaseButton.isVisible = false
                loadingProgress.isVisible = true
                viewModel.buyInstrument(amount)
            }
        }
    }
}
