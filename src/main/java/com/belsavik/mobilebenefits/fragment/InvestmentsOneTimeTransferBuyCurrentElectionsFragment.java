/*
 * Configures the shared one-time form for a buy by current elections, with an amount field and no
 * learn-more link.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * One-time buy spread over the current elections: the amount is typed into the "InvestmentsOneTimeTransferBuyCurrentElectionsFormAmount" text field; Next checks it, writes it into the form and submits the whole screen (see InvestmentsOneTimeFormFragment).
 */
public class InvestmentsOneTimeTransferBuyCurrentElectionsFragment extends InvestmentsOneTimeFormFragment {
    public InvestmentsOneTimeTransferBuyCurrentElectionsFragment() {
        // The 0 for learnMore hides the link; the amount layout and edit ids make Next check the
        // typed amount against the limits of the form's Amount item before submitting.
        super("InvestmentsOneTimeTransferBuyCurrentElectionsForm", R.layout.fragment_investmentsonetimetransferbuycurrentelections, R.id.textview_investmentsonetimetransferbuycurrentelections_title,
                R.id.textview_investmentsonetimetransferbuycurrentelections_instructions, R.id.button_investmentsonetimetransferbuycurrentelections_next, R.id.textview_investmentsonetimetransferbuycurrentelections_custodiandisclaimer,
                0, R.id.textinputlayout_investmentsonetimetransferbuycurrentelections_amount, R.id.textinputedittext_investmentsonetimetransferbuycurrentelections_amount);
    }
}
