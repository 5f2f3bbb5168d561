/*
 * Hilt_BrokerageHoldingsFragment.inject casts its component to this type and calls inject once.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.holdings;

/**
 * Injects the members of BrokerageHoldingsFragment; the fragment component implements it (see HiltFragmentBase).
 */
public interface HoldingsFragmentInjector {
    void inject(BrokerageHoldingsFragment fragment);
}
