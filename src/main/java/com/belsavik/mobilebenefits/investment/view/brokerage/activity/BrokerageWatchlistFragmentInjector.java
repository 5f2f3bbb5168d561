/*
 * Declares the member-injection call for BuyInstrumentBottomSheet.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity;

/**
 * Injects the members of BuyInstrumentBottomSheet; the fragment component implements it (see HiltFragmentBase).
 */
public interface BrokerageWatchlistFragmentInjector {
    /**
     * Fills the sheet's injected fields from the implementing component.
     */
    void inject(BuyInstrumentBottomSheet fragment);
}
