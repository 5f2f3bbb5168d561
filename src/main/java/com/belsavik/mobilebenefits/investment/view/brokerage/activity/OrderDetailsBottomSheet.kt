/*
 * Shows the full details of one account transaction in a full-screen bottom sheet. The transaction
 * travels in the fragment arguments. TransactionTypeParser controls both whether show does
 * anything and whether any details are bound. onViewCreated picks a type title, then bindDetails
 * fills the header and the optional rows, and bindTransactions fills the list of sub-transactions.
 * A row whose value is null is hidden as a whole.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import app.binding.OrderDetailsBinding
import app.corporateaction.TransactionType
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderValueRequestType
import com.belsavik.mobilebenefits.view.FullScreenBottomSheet
import util.CurrencyFormat
import util.ImageLoader
import util.TooltipHelper
import util.TransactionTypeParser

class OrderDetailsBottomSheet(): FullScreenBottomSheet() {

    /** The transaction goes in the arguments, so the sheet is made again after a rotation or a restored process. */
    constructor(accountTransaction: AccountTransaction) : this() {
        arguments = Bundle().apply { putSerializable(KEY_TRANSACTION, accountTransaction) }
    }

    /**
     * Read lazily on first use. requireArguments throws if the sheet was made with the no-argument
     * constructor and no arguments were set, and the cast fails if the stored value is not an
     * AccountTransaction.
     */
    private val accountTransaction by lazy { requireArguments().getSerializable(KEY_TRANSACTION) as AccountTransaction }

    /**
     * Inflated without a parent, and the same instance is returned from onCreateView and used by
     * every bind step. It must not be touched before the fragment has a context.
     */
    private val binding by lazy { OrderDetailsBinding.inflate(LayoutInflater.from(requireContext())) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the type does not parse, nothing is bound and only the close button gets wired. A
        // parsed type with no branch in the when gets no details either, but its sub-transaction
        // list is still bound.
        TransactionTypeParser.parse(accountTransaction.transactionType)?.let {
            when (it) {
                TransactionType.Buy -> showBuyType()
                TransactionType.Sell -> showSellType()
                TransactionType.Dividend -> showDividendType()
                TransactionType.CreditAdjustment -> showCreditAdjustmentType()
                TransactionType.StockPrice -> showStockAdjustmentType()
                TransactionType.InterestAdjustment -> showInterestAdjustmentType()
                TransactionType.Spinoff -> showSpinoffType()
                TransactionType.StockSplit -> showStockSplitType()
                TransactionType.MergerOrAcquisition -> showMergerAcquisitionType()
                else -> { }
            }
            bindTransactions()
        }

        binding.buttonClose.setOnClickListener { dismiss() }
    }

    /**
     * The sheet is shown only when the transaction type parses. Otherwise the call does nothing,
     * so callers can pass any transaction.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        TransactionTypeParser.parse(accountTransaction.transactionType)?.let {
            super.show(manager, tag)
        }
    }

    fun showSheet(manager: FragmentManager) = show(manager, null)

    private fun showBuyType() = bindDetails(getString(R.string.brokerageorderdetails_buytypedisplay))

    private fun showSellType() = bindDetails(getString(R.string.brokerageorderdetails_selltypedisplay))

    private fun showDividendType() = bindDetails(getString(R.string.brokerageorderdetails_dividendtypedisplay))

    private fun showCreditAdjustmentType() = bindDetails(getString(R.string.brokerageorderdetails_creditadjustmenttypedisplay))

    private fun showStockAdjustmentType() = bindDetails(getString(R.string.brokerageorderdetails_stockadjustmenttypedisplay))

    private fun showInterestAdjustmentType() = bindDetails(getString(R.string.brokerageorderdetails_interestadjustmenttypedisplay))

    private fun showSpinoffType() = bindDetails(getString(R.string.brokerageorderdetails_spinofftypedisplay))

    private fun showStockSplitType() = bindDetails(getString(R.string.brokerageorderdetails_stocksplittypedisplay))

    private fun showMergerAcquisitionType() = bindDetails(getString(R.string.brokerageorderdetails_mergeracquisitionsourcetypedisplay))

    /**
     * The quantity goes through Double.toString, so a quantity of 2 shows as "2.0" inside the
     * string resource.
     */
    private fun formatShares(shares: Double): String = getString(R.string.brokerageorderdetails_sharesQuantity, shares.toString())

    private fun bindDetails(displayTitle: String) {

        // A null value hides the whole row container, label included, not just the value view.
        fun ConstraintLayout.bindRow(view: TextView, text: String?) {
            if (text != null) {
                view.text = text
            } else {
                visibility = View.GONE
            }
        }

        with(binding) {
            textviewCompanyname.text = accountTransaction.companyName
            ImageLoader.load(imageviewInstrumentsymbolicon, requireContext(), accountTransaction.imageUrl, R.drawable.brokerage_defaultcompanyimage)
            textviewDescription.text = accountTransaction.description
            // The submitted row is hidden whenever the formatter returns null for the date.
            constraintlayoutOrderdetailssubmittedcontainer.bindRow(textviewOrderdetailssubmitted, TransactionDateFormatter.format(accountTransaction.transactionDate))
            textviewOrderdetailstype.text = displayTitle
            constraintlayoutOrderdetailsnamecontainer.bindRow(textviewOrderdetailsname, accountTransaction.name)
            constraintlayoutOrderdetailsrequestedquantitycontainer.bindRow(textviewOrderdetailsrequestedquantity, accountTransaction.requestedQuantity?.let { formatShares(it) })
            constraintlayoutOrderdetailsrequestedamountcontainer.bindRow(textviewOrderdetailsrequestedamount, accountTransaction.requestedAmount?.let { CurrencyFormat.format(it) })

            accountTransaction.status.let { status: OrderStatus? ->
                constraintlayoutOrderdetailsstatuscontainer.bindRow(textviewOrderdetailsstatus, status?.let { it.display.let { getString(it) } })
                status?.let { viewOrderdetailsstatusindicator.setBackgroundResource(it.color) }
                when {
                    // Filled quantity and amount rows appear only for Completed or Filled orders,
                    // and each is still hidden when its value is null. Any other status, or none,
                    // hides both rows.
                    status == OrderStatus.Completed || status == OrderStatus.Filled -> {
                        constraintlayoutOrderdetailsfilledquantitycontainer.bindRow(textviewOrderdetailsfilledquantity, accountTransaction.filledQuantity?.let { formatShares(it) })
                        constraintlayoutOrderdetailsfilledamountcontainer.bindRow(textviewOrderdetailsfilledamount, accountTransaction.filledAmount?.let { CurrencyFormat.format(it) })
                    }
                    else -> {
                        constraintlayoutOrderdetailsfilledquantitycontainer.visibility = View.GONE
                        constraintlayoutOrderdetailsfilledamountcontainer.visibility = View.GONE
                    }
                }
            }

            imageviewFilledamounttooltip.apply {
                // Only a cash-amount request shows the filled-amount tooltip icon, and only a
                // shares request shows the filled-quantity one. A null or other request type hides
                // both icons.
                visibility = if (accountTransaction.valueRequestType == OrderValueRequestType.CashAmount) { View.VISIBLE } else { View.GONE }
                setOnClickListener { TooltipHelper.show(this, getString(R.string.brokerageorderdetails_filledamount), getString(R.string.brokerageorderdetails_filledamounttooltip)) }
            }

            imageviewFilledquantitytooltip.apply {
                visibility = if (accountTransaction.valueRequestType == OrderValueRequestType.Shares) { View.VISIBLE } else { View.GONE }
                setOnClickListener { TooltipHelper.show(this, getString(R.string.brokerageorderdetails_filledquantity), getString(R.string.brokerageorderdetails_filledquantitytooltip)) }
            }
        }
    }

    private fun bindTransactions() {
        with(binding) {
            // A null or empty list hides the whole transactions section, so no adapter is set.
            if (accountTransaction.transactions.isNullOrEmpty()) {
                linearlayoutBrokeragedetailstransactionscontainer.visibility = View.GONE
            } else {
                // When the divider drawable resolves, it replaces the default divider. Otherwise
                // the default vertical divider is kept.
                recyclerviewTransactions.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                    ResourcesCompat.getDrawable(requireContext().resources, R.drawable.brokerageorderdetails_divider, null)?.let { setDrawable(it) }
                })
                recyclerviewTransactions.adapter = OrderTransactionsAdapter(accountTransaction.transactions.orEmpty())
            }
        }
    }

    companion object {
        /**
         * Argument key shared by the constructor that writes the transaction and the lazy property
         * that reads it back.
         */
        private const val KEY_TRANSACTION = "accountTransaction"
    }
}
