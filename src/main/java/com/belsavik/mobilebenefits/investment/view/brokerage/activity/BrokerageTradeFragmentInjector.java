/*
 * Declares the member-injection call for BuyValidateFragment.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity;

/**
 * Injects the members of BuyValidateFragment; the fragment component implements it (see HiltFragmentBase).
 */
public interface BrokerageTradeFragmentInjector {
    /**
     * Fills the fragment's injected fields from the implementing component.
     */
    void inject(BuyValidateFragment fragment);
}
