/*
 * Collects a purchase amount and shows an estimated share count while the user types. On a button
 * tap it checks the amount against a minimum and against the purchasing power, then asks the
 * shared BuyViewModel to validate the buy. The price and purchasing power are read from the
 * activity-scoped model that the hosting sheet loaded. The text watcher keeps purchaseAmount
 * current, and both the share estimate and the button handler read that field. A disclaimer link
 * opens PurchasePowerDescriptionActivity.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.binding.BuyPurchaseFormBinding as FragmentBuyvalidateBinding
import com.belsavik.mobilebenefits.extension.viewBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel
import dagger.hilt.android.AndroidEntryPoint
import util.orZero
import util.roundTo

@AndroidEntryPoint
class BuyValidateFragment : Hilt_BuyValidateFragment(R.layout.fragment_buyvalidate) {

    private val binding by viewBinding(FragmentBuyvalidateBinding::bind)
    private val viewModel: BuyViewModel by activityViewModels()
    /**
     * Holds the last value read from the amount input. It stays 0.0 until the first edit.
     */
    private var purchaseAmount = 0.0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // Shows a zero share count before any amount has been typed.
            sharesQuantityInput.setText(0.roundTo(4).toString())

            purchaseAmountInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // Must be updated before calculateShares runs, because that function divides
                    // this field by the share price.
                    purchaseAmount = purchaseAmountInput.numericValue
                    sharesQuantityInput.setText(calculateShares().roundTo(4).toString())
                }
            })

            buyInstrumentButton.setOnClickListener {
                if (validateAmount(amount = purchaseAmount)) {
                    // Clears any error left by an earlier failed tap.
                    purchaseAmountLayout.isErrorEnabled = false

                    // Swaps the button for a progress indicator while the view model validates.
                    buyInstrumentButton.isVisible = false
                    validationProgress.isVisible = true
                    // Sends the unrounded share estimate, while the field shows the roundTo(4)
                    // value.
                    viewModel.validateBuyInstrument(requestedAmount = purchaseAmount, estimatedShares = calculateShares())
                }
            }

            buyInstrumentButton.text = getString(R.string.buyinstrument_buyvalidatebuttontext)

            purchasePowerDisclaimer.text = createDisclaimerText()
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            purchasePowerDisclaimer.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun createDisclaimerText(): SpannableString {
        val disclaimerText = getString(R.string.buyinstrument_purchasepowerdisclaimer)
        return SpannableString(disclaimerText).apply {
            val clickable = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    val i = Intent(this@BuyValidateFragment.context, PurchasePowerDescriptionActivity::class.java)
                    startActivity(i)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Overriding without calling super sets only the link color and skips
                    // ClickableSpan's default underline.
                    ds.color = requireContext().getColor(R.color.investment_primarycolor)
                }
            }

            // Only the last 11 characters of the disclaimer act as the link
            setSpan(clickable, disclaimerText.length - 11, disclaimerText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * The estimate is the amount divided by the share price, for example 100.0 / 25.0 = 4.0. If no
     * purchasing power is loaded, the null result becomes 0 through orZero.
     */
    private fun calculateShares() = viewModel.purchasingPower.value?.data?.let { purchasePower -> purchaseAmount / (purchasePower.sharePrice) }.orZero()

    /**
     * Takes the first failing rule and writes its message to the layout. With a purchasing power
     * of 50, 4.99 fails the minimum, 60 fails the maximum, and 50 passes because the check is
     * strictly greater than. When nothing is loaded the maximum is 0, so every amount of 5 or more
     * fails.
     */
    private fun validateAmount(amount: Double): Boolean {
        val purchasePower = viewModel.purchasingPower.value?.data
        val maxPurchaseAmount = purchasePower?.purchasePower.orZero()
        return when {
            amount < 5.0 -> {
                binding.purchaseAmountLayout.error = getString(R.string.buyinstrument_minimumpurchaseamount)
                false
            }
            amount > maxPurchaseAmount -> {
                binding.purchaseAmountLayout.error = getString(R.string.buyinstrument_notenoughpurchasepower)
                false
            }
            else -> true
        }
    }

    override fun onResume() {
        super.onResume()

        with(binding) {
            purchaseAmountInput.requestFocus()

            // Focus is requested first so the soft keyboard targets the amount field. If the
            // InputMethodManager is null, the call is skipped.
            ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)?.showSoftInput(purchaseAmountInput, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
