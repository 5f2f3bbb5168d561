/*
 * Configures the shared one-time form for a buy that suspends auto-invest, giving it the suspend
 * form's lists and layout.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * One-time buy that suspends auto-invest: the form's title and description with a link to how auto-invest works; Next submits the whole screen as the form (see InvestmentsOneTimeFormFragment).
 */
public class InvestmentsOneTimeTransferBuyAutoInvestSuspendFragment extends InvestmentsOneTimeFormFragment {
    public InvestmentsOneTimeTransferBuyAutoInvestSuspendFragment() {
        // The two trailing zeros leave out the amount field, so Next submits at once; the
        // learn-more id turns on the how-it-works link.
        super("InvestmentsOneTimeTransferBuyAutoInvestSuspendForm", R.layout.fragment_investmentsonetimetransferbuyautoinvestsuspend, R.id.textview_investmentsonetimetransferbuyautoinvestsuspend_title,
                R.id.textview_investmentsonetimetransferbuyautoinvestsuspend_instructions, R.id.button_investmentsonetimetransferbuyautoinvestsuspend_next, R.id.textview_investmentsonetimetransferbuyautoinvestsuspend_custodiandisclaimer,
                R.id.button_investmentsonetimetransferbuyautoinvestsuspend_learnmore, 0, 0);
    }
}
