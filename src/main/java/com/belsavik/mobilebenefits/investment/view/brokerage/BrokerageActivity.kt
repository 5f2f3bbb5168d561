/*
 * Shows the brokerage screen by observing the view model's result and switching between a loading
 * overlay, an error dialog and the loaded content. On success, showContent fills the details
 * layout: it either inflates the transactions container or reveals the empty-state view. It then
 * binds the footer with a masked account number and a documents link, attaches the details root to
 * the main content container and wires the explore button. The error dialog cannot be cancelled
 * and closes the activity when its action is pressed. Both bindings are inflated on first use.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import branding.setUpToolbar
import com.belsavik.mobilebenefits.activity.ScreenActivity
import com.belsavik.mobilebenefits.dialog.SingleActionDialogFragment
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.view.explore.ExploreActivity
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.BrokerageViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.binding.BrokerageDetailsBinding
import app.binding.MainBinding
import javax.inject.Inject
import model.BrokerageContent
import resource.Resource
import app.common.ui.ThemeApplier

/**
 * Brokerage screen
 */
@AndroidEntryPoint
class BrokerageActivity : Hilt_BrokerageActivity() {

    // viewmodel
    private val viewModel: BrokerageViewModel by viewModels()

    // bindings
    private val mainBinding: MainBinding by lazy(LazyThreadSafetyMode.NONE) { MainBinding.inflate(layoutInflater) }
    /**
     * Inflated separately from mainBinding and attached to the screen only in showContent, so its
     * views can be filled in before they become visible.
     */
    private val detailsBinding: BrokerageDetailsBinding by lazy(LazyThreadSafetyMode.NONE) { BrokerageDetailsBinding.inflate(layoutInflater) }

    @Inject
    lateinit var colorManager: ThemeApplier

    private fun showError() {
        mainBinding.constraintlayoutFragmentcontainerLoading.visibility = View.GONE
        showErrorDialog(getString(R.string.all_genericerrormessage))
    }

    private fun showLoading() {
        mainBinding.constraintlayoutFragmentcontainerLoading.visibility = View.VISIBLE
    }

    /** Displays loaded brokerage content */
    private fun showContent(content: BrokerageContent?) {
        mainBinding.constraintlayoutFragmentcontainerLoading.visibility = View.GONE
        // A successful result with null content only hides the loading overlay and leaves the
        // screen without any details.
        if (content != null) {
            when (content.hasTransactions) {
                true -> showTransactions() // transactions are inflated into the details container
                false -> showNoTransactions()
            }
            bindFooter(content.accountNumber, content.documentsUrl)
            mainBinding.contentContainer.addView(detailsBinding.root) // add the main details container to the screen
            bindExploreButton()
        }
    }

    private fun bindExploreButton() {
        detailsBinding.exploreFundsButton.setOnClickListener {
            val intent = Intent(this, ExploreActivity::class.java)
            startActivity(intent)
        }
    }

    /** Show transactions when brokerage data loaded */
    private fun showTransactions() {
        detailsBinding.noTransactions.root.visibility = View.GONE // hide no transactions view
        // Inflating with a parent attaches the container layout directly inside detailsContainer;
        // the returned view is not kept.
        layoutInflater.inflate(R.layout.brokerage_details_container, detailsBinding.detailsContainer)
    }

    /** Show error dialog box */
    private fun showErrorDialog(message: String) {
        val dialog = SingleActionDialogFragment()
        dialog.setContent(R.string.all_titleerror, message) { _, _ ->
            finish()
        }
        dialog.setCancelable(false)
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, accepting that the addition may be lost on restoration.
        supportFragmentManager.beginTransaction().add(dialog, "Dialog").commitAllowingStateLoss()
    }

    /** Show no transactions view when no transactions to display */
    private fun showNoTransactions() {
        detailsBinding.noTransactions.root.visibility = View.VISIBLE
    }

    /** Bind account number and disclosures link to footer view */
    private fun bindFooter(accountNumberString: String?, documentsUrl: Uri?) {
        val footer = detailsBinding.accountFooter

        // set text for footer label
        var accountNumberText = getString(R.string.brokeragefooter_accountnumber)
        // Keeps only the last four characters, so "123456789" produces " X6789" after the label; a
        // number shorter than four characters is shown whole.
        accountNumberText += " X${accountNumberString?.takeLast(4)}"
        footer.accountNumberText.text = accountNumberText

        // on click, show full number in an alert dialog
        footer.showAccountNumberText.apply {
            // The alert shows the full, unmasked number, and its close button only dismisses the
            // alert.
            setOnClickListener {
                AlertDialog.Builder(context)
                    .setTitle(getString(R.string.brokeragefooter_accountnumber))
                    .setMessage(accountNumberString)
                    .setPositiveButton(R.string.all_closecontentdescription, null)
                    .show()
            }
        }

        // load documents based on link
        footer.disclosuresText.setOnClickListener {
            // With no documents URL, the tap does nothing.
            when (documentsUrl) {
                null -> {}
                else -> openDocuments(documentsUrl)
            }
        }
    }

    private fun openDocuments(url: Uri) {
        // The documents URL travels as the intent data, alongside a "ScreenTitle" extra holding
        // the localized title.
        val intent = Intent(this, ScreenActivity::class.java).apply {
            data = url
            putExtra("ScreenTitle", getString(R.string.all_documentstitle))
        }
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading mainBinding here triggers its inflation, so the layout is in place before the
        // toolbar is set up and before the first result is observed.
        setContentView(mainBinding.root)

        // branding
        setUpToolbar(colorManager, R.string.brokerage_title)

        // observe brokerage data
        viewModel.result.observe(this) { response ->
            when (response) {
                is Resource.Loading -> showLoading()
                is Resource.Success -> showContent(response.data)
                is Resource.Error -> showError()
            }
        }
    }
}
