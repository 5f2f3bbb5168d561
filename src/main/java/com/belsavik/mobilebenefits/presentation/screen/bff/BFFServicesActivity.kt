/*
 * Displays the health of the BFF service. onCreate asks BFFViewModel for the API URI, passing
 * whether the injected protection provider is enabled as the captcha flag, and shows that URI as
 * the endpoint label. When a URI comes back, the activity observes the view model's state and
 * switches between a loading overlay, an active status with the health text and an inactive status
 * with the error message. When no URI comes back, it shows a generic error and never observes.
 */
package com.belsavik.mobilebenefits.presentation.screen.bff

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.belsavik.mobilebenefits.ifs.R
import app.common.ui.ProtectionProvider
import app.common.ui.ThemeApplier
import databinding.ActivityBffservicesBinding
import javax.inject.Inject
import resource.Resource
import ui.setupToolbar

class BFFServicesActivity : Hilt_BFFServicesActivity() {

    @Inject
    lateinit var colorManager: ThemeApplier
    @Inject
    lateinit var distilProtectionProvider: ProtectionProvider

    private val viewModel by viewModels<BFFViewModel>()
    /**
     * Inflated on first use; NONE skips locking because the binding is only touched from
     * main-thread lifecycle and observer callbacks.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityBffservicesBinding.inflate(
            layoutInflater
        )
    }

    private fun showError(throwable: Throwable?) {
        binding.framelayoutHealthyserviceloading.isGone = true
        // A null throwable, or one without a message, clears the error text.
        binding.errorTextView.text = throwable?.message
        binding.statusTextView.run {
            text = getString(R.string.bffservices_statusinactive)
            setTextColor(ContextCompat.getColor(this@BFFServicesActivity, R.color.bffservices_statusinactivetext))
        }
    }

    private fun showLoading() {
        binding.framelayoutHealthyserviceloading.isVisible = true
    }

    private fun showActive(healthStatus: String?) {
        binding.run {
            framelayoutHealthyserviceloading.isGone = true
            errorTextView.text = healthStatus
            statusTextView.run {
                text = getString(R.string.bffservices_statusactive)
                setTextColor(ContextCompat.getColor(this@BFFServicesActivity, R.color.bffservices_statusactivetext))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showEndpoint(endpoint: String) {
        val carrotChar = "/"
        // For an endpoint E, the label reads E, then a slash, then the bffservices_healthyendpoint
        // string.
        binding.endpointTextView.text =
            endpoint + carrotChar + getString(R.string.bffservices_healthyendpoint)
    }

    private fun showGenericError() {
        binding.run {
            // Reuses the label's current text as the endpoint, so the slash and suffix are
            // appended to whatever the label already shows.
            showEndpoint(endpointTextView.text.toString())
            errorTextView.text = getString(R.string.all_genericerrormessage)
            statusTextView.run {
                text = getString(R.string.bffservices_statusinactive)
                setTextColor(ContextCompat.getColor(this@BFFServicesActivity, R.color.bffservices_statusinactivetext))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar(colorManager, R.string.all_bffservices)

        // First access to viewModel creates it, which starts the health request in its init block
        // whichever branch runs.
        viewModel.getHealthStatus(distilProtectionProvider.isEnabled())?.let { healthyEndpoint ->
            showEndpoint(healthyEndpoint)
            // The observer first receives the Loading value the view model already holds and stops
            // receiving updates once the activity is destroyed.
            viewModel.state.observe(this@BFFServicesActivity) {
                when(it) {
                    is Resource.Loading -> showLoading()
                    is Resource.Success -> showActive(it.data)
                    is Resource.Error -> showError(it.error)
                }
            }
        } ?: run {
            showGenericError()
        }
    }
}
