/*
 * Hosts the card provisioning flow by observing the view model's state. While work runs it shows a
 * loading overlay, with or without text. When the card is added it finishes with result code 101,
 * and after an error dialog is dismissed it finishes with 102. The view model posts either a
 * success holding a ProvisionUiState or an error whose message text decides which dialog appears.
 */
package com.belsavik.mobilebenefits.presentation.screen.provisioning

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.binding.MainBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.presentation.screen.provisioning.ProvisionCardViewModel.ProvisionUiState
import dagger.hilt.android.AndroidEntryPoint
import dialogs.showErrorDialog
import dialogs.showInfoDialog
import resource.Resource

@AndroidEntryPoint
class ProvisionCardActivity : Hilt_ProvisionCardActivity() {

    private val viewModel by viewModels<ProvisionCardViewModel>()
    /**
     * Built on first use, and setContentView in onCreate is that first use, so the activity
     * already exists when the binding is created.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        MainBinding.createBinding(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        viewModel.state.observe(this) {
            // Any non-success resource goes to showError with its error message; a missing error
            // or message becomes the text "null", which falls to the generic dialog.
            when (it) {
                is Resource.Success -> dispatchState(it.data)
                else -> showError(it.error?.message.toString())
            }
        }
    }
    private fun dispatchState(state: ProvisionCardViewModel.ProvisionUiState?) {
        when (state) {
            ProvisionUiState.Activating -> showLoading()
            ProvisionUiState.Completed -> finishCancelled()
            ProvisionUiState.Loading -> showEmptyLoading()
            // A success without data is handled as an error with empty text, so the generic error
            // dialog is shown.
            null -> showError()
        }
    }

    private fun showLoading() {
        binding.constraintlayoutFragmentcontainerLoading.visibility = View.VISIBLE
        binding.loadingText.text = getString(R.string.provisioning_activatingyourcard)
    }

    private fun showEmptyLoading() {
        binding.constraintlayoutFragmentcontainerLoading.visibility = View.VISIBLE
        binding.loadingText.text = ""
    }

    private fun finishCancelled() {
        setResult(101)
        finish()
    }

    private fun showError(it: String = "") {
        binding.constraintlayoutFragmentcontainerLoading.visibility = View.GONE
        // This must match the view model's ACTIVATION_ERROR text. Any other text, such as a wallet
        // error code or PROVISIONING_ERROR, is shown by the generic dialog.
        if (it == "ACTIVATION_ERROR") {
            showInfoDialog(
                title = R.string.all_titleerror,
                message = R.string.provisioning_cardactivationerror,
                negativeText = android.R.string.ok,
                negativeAction = { _, _ ->
                    setResult(102)
                    finish()
                },
                cancelable = false
            )
        } else {
            showErrorDialog(this, it) { _, _ ->
                setResult(102)
                finish()
            }
        }
    }
}
