/*
 * Configures the shared one-time form for a sell by current elections, with an amount field and no
 * learn-more link.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * One-time sell spread over the current elections: the amount is typed into the "InvestmentsOneTimeTransferSellCurrentElectionsFormAmount" text field; Next checks it, writes it into the form and submits the whole screen (see InvestmentsOneTimeFormFragment).
 */
public class InvestmentsOneTimeTransferSellCurrentElectionsFragment extends InvestmentsOneTimeFormFragment {
    public InvestmentsOneTimeTransferSellCurrentElectionsFragment() {
        // The 0 for learnMore hides the link; the amount layout and edit ids make Next check the
        // typed amount against the limits of the form's Amount item before submitting.
        super("InvestmentsOneTimeTransferSellCurrentElectionsForm", R.layout.fragment_investmentsonetimetransfersellcurrentelections, R.id.textview_investmentsonetimetransfersellcurrentelections_title,
                R.id.textview_investmentsonetimetransfersellcurrentelections_instructions, R.id.button_investmentsonetimetransfersellcurrentelections_next, R.id.textview_investmentsonetimetransfersellcurrentelections_custodiandisclaimer,
                0, R.id.textinputlayout_investmentsonetimetransfersellcurrentelections_amount, R.id.textinputedittext_investmentsonetimetransfersellcurrentelections_amount);
    }
}
