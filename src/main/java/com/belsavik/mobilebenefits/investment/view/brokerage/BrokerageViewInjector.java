/*
 * An injection entry point for BrokerageActivity, separate from its other injector interface.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage;

/**
 * Injects the members of BrokerageActivity; the activity component implements it (see HiltActivityBase).
 */
public interface BrokerageViewInjector {
    /**
     * Populates the activity's injected members.
     */
    void inject(BrokerageActivity activity);
}
