package com.belsavik.mobilebenefits.fragment.barcode

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import com.belsavik.mobilebenefits.activity.ProductEligibilityLookupActivity
import com.belsavik.mobilebenefits.databinding.FragmentBarcodemanualentryBinding
import com.belsavik.mobilebenefits.extension.viewBinding
import com.belsavik.mobilebenefits.ifs.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.common.ui.ThemeApplier
import viewmodel.BarcodeManualEntryViewModel

@AndroidEntryPoint
class BarcodeManualEntryFragment :
    Hilt_BarcodeManualEntryFragment(R.layout.fragment_barcodemanualentry) {

    @Inject
    lateinit var colorManager: ThemeApplier

    private val viewModel: BarcodeManualEntryViewModel by viewModels()
    private val binding by viewBinding(FragmentBarcodemanualentryBinding::bind)

    private fun setupCustomColors() {
        binding.root.apply {
            colorManager.setButtonTextColor(findViewById(R.id.materialbutton_barcodemanualentry_scanbarcode))
            colorManager.setAccentTextColor(findViewById(R.id.materialbutton_barcodemanualentry_wherefindcode))
            colorManager.setRaisedButtonColors(findViewById(R.id.materialbutton_barcodemanualentry_checkeligibility))
            colorManager.applyInputLayoutColors(findViewById(R.id.textinputlayout_barcodemanualentry))
            colorManager.setCardHeaderColors(findViewById(R.id.textview_barcodemanualentry))
        }
    }

    private fun setupListeners() {
        // Host activities that do not implement BarcodeScannerListener make these buttons do
        // nothing.
        binding.materialbuttonBarcodemanualentryWherefindcode.setOnClickListener {
            (activity as? BarcodeScannerListener)?.showWhereDoIFindCodeDialog()
        }
        binding.materialbuttonBarcodemanualentryCheckeligibility.setOnClickListener {
            (activity as? BarcodeScannerListener)?.onBarcodeSubmit(binding.textinputedittextBarcodemanualentry.text.toString())
        }
        binding.materialbuttonBarcodemanualentryScanbarcode.setOnClickListener {
            (activity as? BarcodeScannerListener)?.showBarcodeScanner()
        }
    }

    private fun setupObservers() {
        // Every edit goes to the view model, which decides whether submit is enabled and which
        // error is shown.
        binding.textinputedittextBarcodemanualentry.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.updateBarcode(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        viewModel.uiState.apply {
            submitEnabled.observe(viewLifecycleOwner) { binding.materialbuttonBarcodemanualentryCheckeligibility.isEnabled = it }
            // A null resource id clears the error shown on the input layout.
            errorRes.observe(viewLifecycleOwner) { resId -> binding.textinputlayoutBarcodemanualentry.error = resId?.let { getString(it) } }
        }
    }

    private fun setupTextInput() {
        binding.textinputedittextBarcodemanualentry.apply {
            requestFocus()
            // The keyboard is requested after layout, since the view may not be attached to a
            // window when focus is first taken.
            post {
               val imm =requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
               imm.showSoftInput(this, 1)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed even
        // if the fragment is kept.
        setupObservers()
        setupListeners()
        setupCustomColors()
        setupTextInput()
        // Back navigation returns to the scanner instead of popping the fragment, and it casts the
        // host to ProductEligibilityLookupActivity, so any other host activity fails here.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            (requireActivity() as ProductEligibilityLookupActivity).showBarcodeScanner()
        }
    }
}
