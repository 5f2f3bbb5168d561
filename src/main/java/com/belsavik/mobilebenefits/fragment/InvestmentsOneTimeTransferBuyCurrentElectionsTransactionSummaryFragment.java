/*
 * Sets up the shared summary fragment for a one-time buy by current elections, pointing it at the
 * buy title, card, list, Next button and disclaimer of its layout.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * Read-only summary of the non-zero amounts of a one-time buy by current elections (see InvestmentsSummaryFragment). Next submits the whole screen as the form.
 */
public class InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryFragment extends InvestmentsSummaryFragment {
    public InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryFragment() {
        // It reads the Fund lists of current elections, not the Form lists the entry screen uses;
        // the buy summaries pass false as the second argument, the sell one true.
        super("InvestmentsOneTimeTransferBuyCurrentElectionsFund", false, R.layout.fragment_investmentsonetimetransferbuycurrentelectionstransactionsummary, R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buytitle,
                R.id.cardview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buy, R.id.recyclerview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buy, R.id.button_investmentsonetimetransferbuycurrentelectionstransactionsummary_next,
                R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_custodiandisclaimer);
    }
}
