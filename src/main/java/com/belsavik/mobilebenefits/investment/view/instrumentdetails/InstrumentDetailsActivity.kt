/*
 * Shows details for a Holding passed in the launching Intent. onCreate reads that extra, writes
 * its logo, name and symbol into the instrument view, and asks the view model to load details by
 * symbol. The view model's LiveData then drives the screen: Loading shows the spinner; Success
 * stores the detail in detailFlow, attaches the instrument and footer views, then binds the buy
 * button and restriction banner; Error shows a dialog that closes the activity. The holding and
 * detailFlow are also offered to other components through InstrumentDetailsView, and a buy opens a
 * bottom sheet whose result appears as a snackbar.
 */
package com.belsavik.mobilebenefits.investment.view.instrumentdetails

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import app.binding.BuySellButtonsBinding
import app.binding.InstrumentDetailsContainerBinding
import app.binding.MainBinding
import app.common.ui.ThemeApplier
import extensions.applyTheme
import extensions.loadImage
import extensions.showInfoPopup
import com.google.android.material.snackbar.Snackbar
import com.belsavik.mobilebenefits.dialog.SingleActionDialogFragment
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.TransactionRestriction
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BuyInstrumentBottomSheet
import com.belsavik.mobilebenefits.investment.viewmodel.instrumentdetails.InstrumentDetailsViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import resource.Resource

@AndroidEntryPoint
class InstrumentDetailsActivity : Hilt_InstrumentDetailsActivity(), InstrumentDetailsView {

    /**
     * Each binding is inflated on first access with no locking, which assumes main-thread use
     * only. instrumentBinding is filled by bindHolding well before showDetail attaches its root.
     */
    private val containerBinding : MainBinding by lazy(LazyThreadSafetyMode.NONE) { MainBinding.inflate(layoutInflater) }
    private val instrumentBinding : InstrumentDetailsContainerBinding by lazy(LazyThreadSafetyMode.NONE) { InstrumentDetailsContainerBinding.inflate(layoutInflater) }
    private val footerBinding : BuySellButtonsBinding by lazy(LazyThreadSafetyMode.NONE) { BuySellButtonsBinding.inflate(layoutInflater) }

    private val viewModel : InstrumentDetailsViewModel by viewModels()
    /**
     * Stays null if the extra is missing or is not a Holding; then nothing is bound and no detail
     * load is requested.
     */
    private var holding : Holding? = null
    /**
     * Starts null and is set only in showDetail, before bindRestriction reads it.
     */
    private val detailFlow = MutableStateFlow<InstrumentDetail?>(null)

    /**
     * Filled by Hilt during super.onCreate, so it is ready when applyTheme runs.
     */
    @Inject
    lateinit var colorManager: ThemeApplier

    //region view
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // loadHoldingExtra must run before applyTheme, because the toolbar title is the holding's
        // symbol, or null when there is no holding.
        setContentView(containerBinding.root)
        loadHoldingExtra()
        applyTheme(this, colorManager, title = holding?.symbol)

        // The observer is bound to this activity's lifecycle, so each state arrives only while the
        // activity is at least started.
        viewModel.instrumentDetail.observe(this) {
            when(it) {
                is Resource.Loading -> showLoading()
                is Resource.Success -> showDetail(it.data!!)
                is Resource.Error -> showError()
            }
        }
    }

    private fun loadHoldingExtra() {
        // From API 33 (TIRAMISU) the typed overload is used. Older versions use the untyped call
        // with a safe cast, so a wrong type gives null rather than an exception.
        this.holding = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(KEY_HOLDING, Holding::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(KEY_HOLDING) as? Holding
        }
        holding?.let { bindHolding(it) }
        // Details are requested only when a symbol exists.
        holding?.symbol?.let { viewModel.loadInstrumentDetail(it) }
    }
    private fun showLoading() {
        containerBinding.constraintlayoutFragmentcontainerLoading.visibility = View.VISIBLE
    }
    private fun showDetail(detail : InstrumentDetail) {
        // Set first so that bindRestriction below sees this detail.
        detailFlow.value = detail
        containerBinding.layoutInstrumentContainer.addView(instrumentBinding.root)
        // Index 2 inserts the footer as the third child, so layoutContent must already hold at
        // least two children, or addView throws.
        containerBinding.layoutContent.addView(footerBinding.root, 2)
        containerBinding.constraintlayoutFragmentcontainerLoading.visibility = View.GONE
        bindBuyButton()
        bindRestriction()
    }
    private fun showError() {
        containerBinding.constraintlayoutFragmentcontainerLoading.visibility = View.GONE
        val message = getString(R.string.all_genericerrormessage)
        showErrorDialog(message)
    }
    /**
     * Receives the bottom sheet's outcome and picks the success or failure message for the
     * snackbar.
     */
    private fun showBuyResult(success : Boolean) {
        val message = if (success)
            R.string.buyinstrument_buyfinalizedsuccessfully
        else
            R.string.buyinstrument_buyfinalizedfailure
        // Anchored on the footer. The buy button only exists after showDetail, so the footer is
        // attached by this point.
        Snackbar.make(footerBinding.root, message, Snackbar.LENGTH_LONG).show()
    }
    private fun showErrorDialog(message : String) {
        val dialog = SingleActionDialogFragment().apply {
            // The action ignores the dialog and button arguments and always finishes the activity.
            // Because the dialog is not cancelable, this action is the only way to dismiss it.
            setContent(R.string.all_titleerror, message) { dialog, which -> onErrorDialogDismissed() }
            setCancelable(false)
        }
        // commitAllowingStateLoss lets the dialog be added even after state was saved, accepting
        // that the transaction may be lost on restore.
        supportFragmentManager.beginTransaction().add(dialog, "Dialog").commitAllowingStateLoss()
    }
    private fun bindBuyButton() {
        footerBinding.buyButton.setOnClickListener { onBuyClicked() }
    }
    private fun bindHolding(holding : Holding) {
        with(instrumentBinding) {
            loadImage(image, this@InstrumentDetailsActivity, holding.logoUrl)
            name.text = holding.name
            symbol.text = holding.symbol
        }
    }
    /**
     * Maps the detail's restriction to icon, title, subtitle and banner tint. The error tint is
     * used for AnErrorHasOccurred and PatternDayTradeViolation, the info tint for MarketIsClosed,
     * and the warning tint for the rest. Only the last two cases show a learn-more link. For
     * example, MarketIsClosed sets the info image and info tint, and tapping the link opens the
     * market-closed popup.
     */
    private fun bindRestriction() {
        instrumentBinding.statusBanner.apply {
            when(detailFlow.value?.transactionRestriction) {
                TransactionRestriction.InactiveSecurity -> {
                    iconImage.setImageResource(R.drawable.instrumentdetails_instrumentstatuswarningimage)
                    titleText.text = getString(R.string.instrumentdetails_inactivesecurity)
                    // This is the only subtitle that formats the holding's symbol into its text.
                    subtitleText.text = String.format(getString(R.string.instrumentdetails_inactivesecuritydescription), holding?.symbol)
                    containerLayout.backgroundTintList = ColorStateList.valueOf(getColor(R.color.instrumentdetails_warningbanner))
                }
                TransactionRestriction.HaltedSecurity -> {
                    iconImage.setImageResource(R.drawable.instrumentdetails_instrumentstatuswarningimage)
                    titleText.text = getString(R.string.instrumentdetails_haltedsecurity)
                    subtitleText.text = getString(R.string.instrumentdetails_haltedsecuritydescription)
                    containerLayout.backgroundTintList = ColorStateList.valueOf(getColor(R.color.instrumentdetails_warningbanner))
                }
                TransactionRestriction.SecurityNotSupported -> {
                    iconImage.setImageResource(R.drawable.instrumentdetails_instrumentstatuswarningimage)
                    titleText.text = getString(R.string.instrumentdetails_securitynotsupported)
                    subtitleText.text = getString(R.string.instrumentdetails_securitynotsupporteddescription)
                    containerLayout.backgroundTintList = ColorStateList.valueOf(getColor(R.color.instrumentdetails_warningbanner))
                }
                TransactionRestriction.SecurityNoLongerSupported -> {
                    iconImage.setImageResource(R.drawable.instrumentdetails_instrumentstatuswarningimage)
                    titleText.text = getString(R.string.instrumentdetails_securitynolongersupported)
                    subtitleText.text = getString(R.string.instrumentdetails_securitynolongersupporteddescription)
                    containerLayout.backgroundTintList = ColorStateList.valueOf(getColor(R.color.instrumentdetails_warningbanner))
                }
                TransactionRestriction.UnavailableForPurchase -> {
                    iconImage.setImageResource(R.drawable.instrumentdetails_instrumentstatuswarningimage)
                    titleText.text = getString(R.string.instrumentdetails_unavailableforpurchase)
                    subtitleText.text = getString(R.string.instrumentdetails_unavailableforpurchasedescription)
                    containerLayout.backgroundTintList = ColorStateList.valueOf(getColor(R.color.instrumentdetails_warningbanner))
                }
                TransactionRestriction.AnErrorHasOccurred -> {
                    iconImage.setImageResource(R.drawable.instrumentdetails_instrumentstatuserrorimage)
                    titleText.text = getString(R.string.instrumentdetails_anerrorhasoccurred)
                    subtitleText.text = getString(R.string.instrumentdetails_anerrorhasoccurreddescription)
                    containerLayout.backgroundTintList = ColorStateList.valueOf(getColor(R.color.instrumentdetails_errorbanner))
                }
                TransactionRestriction.AccountIsLimited -> {
                    iconImage.setImageResource(R.drawable.instrumentdetails_instrumentstatuswarningimage)
                    titleText.text = getString(R.string.instrumentdetails_accountislimited)
                    subtitleText.text = getString(R.string.instrumentdetails_accountislimiteddescription)
                    containerLayout.backgroundTintList = ColorStateList.valueOf(getColor(R.color.instrumentdetails_warningbanner))
                }
                TransactionRestriction.PatternDayTradeViolation -> {
                    iconImage.setImageResource(R.drawable.instrumentdetails_instrumentstatuserrorimage)
                    titleText.text = getString(R.string.instrumentdetails_patterndaytradeviolation)
                    subtitleText.text = getString(R.string.instrumentdetails_patterndaytradeviolationdescription)
                    // The link is made visible only here and for MarketIsClosed. No branch hides
                    // it again.
                    learnMoreText.visibility = View.VISIBLE
                    learnMoreText.setOnClickListener { onDayTradeLearnMore(learnMoreText) }
                    containerLayout.backgroundTintList = ColorStateList.valueOf(getColor(R.color.instrumentdetails_errorbanner))
                }
                TransactionRestriction.MarketIsClosed -> {
                    iconImage.setImageResource(R.drawable.instrumentdetails_instrumentstatusinfoimage)
                    titleText.text = getString(R.string.instrumentdetails_marketisclosed)
                    subtitleText.text = getString(R.string.instrumentdetails_marketiscloseddescription)
                    learnMoreText.visibility = View.VISIBLE
                    learnMoreText.setOnClickListener { onMarketClosedLearnMore(learnMoreText) }
                    containerLayout.backgroundTintList = ColorStateList.valueOf(getColor(R.color.instrumentdetails_infobanner))
                }
                else -> {
                    // A null detail, null restriction or any unlisted value hides the whole banner
                    // container.
                    containerLayout.visibility = View.GONE
                }
            }
        }
    }
    //endregion

    //region event
    private fun onBuyClicked() {
        // Passes an empty symbol when there is no holding. The callback routes the sheet's Boolean
        // result to showBuyResult.
        BuyInstrumentBottomSheet(holding?.symbol ?: "", holding?.logoUrl, { showBuyResult(it) }).show(supportFragmentManager, null)
    }
    /**
     * Anchors the popup to the tapped link and reuses the banner title as the popup title.
     */
    private fun onMarketClosedLearnMore(v : TextView) {
        val title = getString(R.string.instrumentdetails_marketisclosed)
        val content = getString(R.string.instrumentdetails_marketisclosedlearnmore)
        showInfoPopup(v, title, content)
    }
    private fun onDayTradeLearnMore(v : TextView) {
        val title = getString(R.string.instrumentdetails_patterndaytradeviolation)
        val content = getString(R.string.instrumentdetails_patterndaytradeviolationlearnmore)
        showInfoPopup(v, title, content)
    }
    private fun onErrorDialogDismissed() {
        // Reached from the error dialog's action, so a failed load leaves the screen.
        finish()
    }
    //endregion

    override fun getHolding() = holding ?: Holding()
    /**
     * Gives a read-only view of detailFlow. Collectors see null until the first Success.
     */
    override fun getDetailFlow() = detailFlow.asStateFlow()

    companion object {
        // Callers must put a Parcelable Holding under this key when starting the activity.
        private const val KEY_HOLDING = "KEY_HOLDING"
    }
}
