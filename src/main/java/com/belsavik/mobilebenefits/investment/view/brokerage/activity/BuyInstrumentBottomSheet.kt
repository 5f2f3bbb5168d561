/*
 * Runs a buy flow inside a dialog. On creation it loads purchasing power for the symbol and shows
 * a loading layout until a result arrives. On success it fills the power and price cards, then
 * follows the shared BuyViewModel's state, swapping the child container between the validate and
 * finalize fragments. A purchase error or success closes the sheet and reports false or true
 * through onResult. The close icon and the back key both go through a confirm dialog, and load or
 * validation errors show a non-cancelable message that dismisses the sheet. The view model is
 * scoped to the activity, so the child fragments see the same instance, and clear is called on it
 * when the sheet is dismissed.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding.BuyInstrumentBottomSheetBinding
import com.belsavik.mobilebenefits.extension.collectWhenStarted
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentPurchasePower
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel
import dagger.hilt.android.AndroidEntryPoint
import resource.Resource
import util.formatCurrency
import util.loadImage
import util.showConfirmDialog
import util.showMessageDialog

/**
 * The symbol drives both the purchasing-power load and the title. imageUrl may be null and is
 * handed to loadImage as is. onResult is optional and is called only from the purchase-error and
 * purchase-success states.
 */
@AndroidEntryPoint
class BuyInstrumentBottomSheet(
    private val symbol: String,
    private val imageUrl: String?,
    private val onResult: ((Boolean) -> Unit)?
) : Hilt_BuyInstrumentBottomSheet() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Releasing the back key asks for confirmation instead of closing right away
        dialog.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                confirmCancel()
                // Consuming the release keeps the dialog's default back handling from closing the
                // sheet before the user confirms; every other key event falls through with false.
                true
            } else false
        }
        return dialog
    }

    /**
     * Returns the lazily inflated binding root, which is inflated without the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The activity-scoped model outlives this sheet, so clear is called on it here, where both
        // confirmed cancels and result-driven dismissals pass.
        viewModel.clear()
    }

    /**
     * Lazy, so inflation waits until onCreateView first touches it, when requireContext can
     * succeed.
     */
    private val binding by lazy { BuyInstrumentBottomSheetBinding.inflate(LayoutInflater.from(requireContext())) }
    private val viewModel: BuyViewModel by activityViewModels()
    /**
     * Both child fragments are created once per sheet, so a state that repeats puts the same
     * instance back into the container.
     */
    private val validateFragment: BuyValidateFragment = BuyValidateFragment()
    private val finalizeFragment: BuyFinalizeFragment = BuyFinalizeFragment()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpBottomSheet()
        showLoading()
        // The observer is tied to this fragment's lifecycle and handles the Loading, Success and
        // Error cases in onPurchasePowerChanged.
        viewModel.purchasingPower.observe(this, ::onPurchasePowerChanged)
        viewModel.loadPurchasingPower(symbol)

        binding.closeImage.setOnClickListener { confirmCancel() }
        binding.titleText.text = getString(R.string.buyinstrument_buywithsymbol, symbol.uppercase())
        binding.instrumentIcon.loadImage(view.context, imageUrl)
    }

    private fun onPurchasePowerChanged(purchasePower: Resource<InstrumentPurchasePower?>) {
        when (purchasePower) {
            is Resource.Success -> {
                // If data or a field is null, the card text is set to null rather than to a
                // formatted value.
                binding.purchasePowerCardValue.text = purchasePower.data?.purchasePower?.formatCurrency()
                binding.sharePriceCardValue.text = purchasePower.data?.sharePrice?.formatCurrency()
                showContent()
                // Purchase state is followed only after a successful load, so neither child
                // fragment appears before the price is known. The Error branch never starts
                // collection.
                collectWhenStarted(viewModel.state, ::displayPurchaseState)
            }
            is Resource.Loading -> {
                showLoading()
            }

            is Resource.Error -> {
                binding.purchasePowerCardValue.text = "N/A"
                binding.sharePriceCardValue.text = "N/A"
                showContent()
                showErrorDialog()
            }
        }
    }

    private fun showLoading() {
        binding.loadingLayout.visibility = View.VISIBLE
        binding.bottomSheet.visibility = View.GONE
    }

    private fun showContent() {
        binding.loadingLayout.visibility = View.GONE
        binding.bottomSheet.visibility = View.VISIBLE
    }

    private fun confirmCancel() {
        context?.let { context ->
            context.showConfirmDialog(
                title = getString(R.string.buyinstrument_cancelquestion),
                message = getString(R.string.buyinstrument_canceldescription),
                positiveText = getString(R.string.all_confirm),
                onPositive = { _, _ -> dismiss() },
                closeContentDescription = getString(R.string.all_closecontentdescription)
            )
        }
    }

    /**
     * The when is used as an expression, so every BuyViewModelState case must be handled here.
     */
    private fun displayPurchaseState(purchaseState: BuyViewModel.BuyViewModelState) = when (purchaseState) {
        BuyViewModel.BuyViewModelState.UserInput -> showFragment(validateFragment)
        is BuyViewModel.BuyViewModelState.ErrorState -> showErrorDialog()
        is BuyViewModel.BuyViewModelState.FinalizePurchase -> showFragment(finalizeFragment)
        BuyViewModel.BuyViewModelState.PurchaseError -> dismissNotPurchased()
        BuyViewModel.BuyViewModelState.PurchaseSuccess -> dismissPurchased()
    }

    private fun dismissNotPurchased() {
        onResult?.invoke(false)
        dismiss()
    }

    private fun dismissPurchased() {
        onResult?.invoke(true)
        dismiss()
    }

    /**
     * The dialog cannot be cancelled, and its only button dismisses the whole sheet without
     * calling onResult.
     */
    private fun showErrorDialog() {
        context?.let { context ->
            context.showMessageDialog(
                title = R.string.all_titleerror,
                message = R.string.all_genericerrormessage,
                positiveText = android.R.string.ok,
                onClick = { _, _ -> this@BuyInstrumentBottomSheet.dismiss() },
                cancelable = false
            )
        }
    }

    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            // Replace keeps a single child in the container at a time.
            replace(R.id.view_fragmentcontainer, fragment)
            setReorderingAllowed(true)
            commit()
        }
    }
}
