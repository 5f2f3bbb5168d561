/*
 * Declares the member-injection call for BuyFinalizeFragment.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity;

/**
 * Injects the members of BuyFinalizeFragment; the fragment component implements it (see HiltFragmentBase).
 */
public interface BrokerageTransferFragmentInjector {
    /**
     * Fills the fragment's injected fields from the implementing component.
     */
    void inject(BuyFinalizeFragment fragment);
}
