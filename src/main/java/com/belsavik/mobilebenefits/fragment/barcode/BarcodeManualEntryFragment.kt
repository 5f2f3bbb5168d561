/*
 * Lets the user type a barcode by hand. Each edit goes to the view model, and the view model's
 * submit-enabled flag and error message are shown on the button and the input layout. Button taps
 * are passed to the hosting activity through BarcodeScannerListener, and back navigation returns
 * to the camera scanner. onViewCreated sets up the observers, click handlers, theme colors and
 * keyboard focus, in that order.
 */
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
import app.binding.ManualBarcodeEntryBinding as FragmentBarcodemanualentryBinding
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

    /**
     * Each view is looked up by id on the root and themed through a ThemeApplier extension that is
     * brought into scope by with(colorManager).
     */
    private fun setupCustomColors() {
        binding.root.apply {
            with(colorManager) { findViewById<com.google.android.material.button.MaterialButton>(R.id.materialbutton_barcodemanualentry_scanbarcode).setButtonTextColor() }
            with(colorManager) { findViewById<android.widget.TextView>(R.id.materialbutton_barcodemanualentry_wherefindcode).setAccentTextColor() }
            with(colorManager) { findViewById<com.google.android.material.button.MaterialButton>(R.id.materialbutton_barcodemanualentry_checkeligibility).setRaisedButtonColors() }
            with(colorManager) { findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.textinputlayout_barcodemanualentry).applyInputLayoutColors() }
            with(colorManager) { findViewById<android.widget.TextView>(R.id.textview_barcodemanualentry).setCardHeaderColors() }
        }
    }

    /**
     * Each handler uses a safe cast, so a tap does nothing if the host does not implement
     * BarcodeScannerListener. Submit passes the input text exactly as typed.
     */
    private fun setupListeners() {
        binding.findCodeText.setOnClickListener {
            (activity as? BarcodeScannerListener)?.showWhereDoIFindCodeDialog()
        }
        binding.checkEligibilityButton.setOnClickListener {
            (activity as? BarcodeScannerListener)?.onBarcodeSubmit(binding.barcodeInput.text.toString())
        }
        binding.scanBarcodeButton.setOnClickListener {
            (activity as? BarcodeScannerListener)?.showBarcodeScanner()
        }
    }

    private fun setupObservers() {
        binding.barcodeInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit, including clearing the field, reaches the view model, which drives
                // the two LiveData values observed below.
                viewModel.updateBarcode(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        viewModel.uiState.apply {
            submitEnabled.observe(viewLifecycleOwner) { binding.checkEligibilityButton.isEnabled = it }
            // A null resource id clears the error; any other id is resolved to its string.
            errorRes.observe(viewLifecycleOwner) { resId -> binding.barcodeLayout.error = resId?.let { getString(it) } }
        }
    }

    private fun setupTextInput() {
        binding.barcodeInput.apply {
            requestFocus()
            // The request is posted to the view's queue so it runs after the view is laid out and
            // focused.
            post {
               val imm =requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
               imm.showSoftInput(this, 1)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupListeners()
        setupCustomColors()
        setupTextInput()
        // The callback is tied to the fragment's lifecycle, so it is active only while this
        // fragment is. Back uses a hard cast to ProductEligibilityLookupActivity instead of the
        // listener interface, so this fragment expects that host.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            (requireActivity() as ProductEligibilityLookupActivity).showBarcodeScanner()
        }
    }
}
