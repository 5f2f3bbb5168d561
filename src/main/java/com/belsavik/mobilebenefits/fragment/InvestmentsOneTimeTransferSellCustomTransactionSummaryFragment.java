/*
 * Fixes the list prefix, sell mode and view ids from which InvestmentsSummaryFragment builds and
 * submits this summary; every behaviour lives in the base class.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * Read-only summary of the non-zero amounts of a one-time custom sell (see InvestmentsSummaryFragment). Next submits the whole screen as the form.
 */
public class InvestmentsOneTimeTransferSellCustomTransactionSummaryFragment extends InvestmentsSummaryFragment {
    public InvestmentsOneTimeTransferSellCustomTransactionSummaryFragment() {
        // The prefix yields each list and item name the base reads, such as
        // InvestmentsOneTimeTransferSellCustomFundText for the amount, and true selects the sell
        // adapter.
        super("InvestmentsOneTimeTransferSellCustomFund", true, R.layout.fragment_investmentsonetimetransfersellcustomtransactionsummary, R.id.textview_investmentsonetimetransfersellcustomtransactionsummary_selltitle,
                R.id.cardview_investmentsonetimetransfersellcustomtransactionsummary_sell, R.id.recyclerview_investmentsonetimetransfersellcustomtransactionsummary_sell, R.id.button_investmentsonetimetransfersellcustomtransactionsummary_next,
                R.id.textview_investmentsonetimetransfersellcustomtransactionsummary_custodiandisclaimer);
    }
}
