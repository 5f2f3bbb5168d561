/*
 * Sets up the shared summary fragment for a one-time custom buy, reading the same Fund lists as
 * the custom buy list so the amounts entered there appear here.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * Read-only summary of the non-zero amounts of a one-time custom buy (see InvestmentsSummaryFragment). Next submits the whole screen as the form.
 */
public class InvestmentsOneTimeTransferBuyCustomTransactionSummaryFragment extends InvestmentsSummaryFragment {
    public InvestmentsOneTimeTransferBuyCustomTransactionSummaryFragment() {
        // The ids point at the buy title, card, list, Next button and disclaimer of this summary's
        // layout.
        super("InvestmentsOneTimeTransferBuyCustomFund", false, R.layout.fragment_investmentsonetimetransferbuycustomtransactionsummary, R.id.textview_investmentsonetimetransferbuycustomtransactionsummary_buytitle,
                R.id.cardview_investmentsonetimetransferbuycustomtransactionsummary_buy, R.id.recyclerview_investmentsonetimetransferbuycustomtransactionsummary_buy, R.id.button_investmentsonetimetransferbuycustomtransactionsummary_next,
                R.id.textview_investmentsonetimetransferbuycustomtransactionsummary_custodiandisclaimer);
    }
}
