/*
 * Sets up the shared summary fragment for a one-time sell by current elections, pointing it at the
 * sell title, card, list, Next button and disclaimer of its layout.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * Read-only summary of the non-zero amounts of a one-time sell by current elections (see InvestmentsSummaryFragment). Next submits the whole screen as the form.
 */
public class InvestmentsOneTimeTransferSellCurrentElectionsTransactionSummaryFragment extends InvestmentsSummaryFragment {
    public InvestmentsOneTimeTransferSellCurrentElectionsTransactionSummaryFragment() {
        // It reads the Fund lists of current elections, not the Form lists the entry screen uses,
        // and passes true as the second argument where the buy summaries pass false.
        super("InvestmentsOneTimeTransferSellCurrentElectionsFund", true, R.layout.fragment_investmentsonetimetransfersellcurrentelectionstransactionsummary, R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_selltitle,
                R.id.cardview_investmentsonetimetransfersellcurrentelectionstransactionsummary_sell, R.id.recyclerview_investmentsonetimetransfersellcurrentelectionstransactionsummary_sell, R.id.button_investmentsonetimetransfersellcurrentelectionstransactionsummary_next,
                R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_custodiandisclaimer);
    }
}
