/*
 * Configures the shared one-time form for a sell that suspends auto-invest, giving it the suspend
 * form's lists and layout.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * One-time sell that suspends auto-invest: the form's title and description with a link to how auto-invest works; Next submits the whole screen as the form (see InvestmentsOneTimeFormFragment).
 */
public class InvestmentsOneTimeTransferSellAutoInvestSuspendFragment extends InvestmentsOneTimeFormFragment {
    public InvestmentsOneTimeTransferSellAutoInvestSuspendFragment() {
        // The two trailing zeros leave out the amount field, so Next submits at once; the
        // learn-more id turns on the how-it-works link.
        super("InvestmentsOneTimeTransferSellAutoInvestSuspendForm", R.layout.fragment_investmentsonetimetransfersellautoinvestsuspend, R.id.textview_investmentsonetimetransfersellautoinvestsuspend_title,
                R.id.textview_investmentsonetimetransfersellautoinvestsuspend_instructions, R.id.button_investmentsonetimetransfersellautoinvestsuspend_next, R.id.textview_investmentsonetimetransfersellautoinvestsuspend_custodiandisclaimer,
                R.id.button_investmentsonetimetransfersellautoinvestsuspend_learnmore, 0, 0);
    }
}
