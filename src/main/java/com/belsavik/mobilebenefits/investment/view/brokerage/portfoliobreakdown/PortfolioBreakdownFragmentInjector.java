/*
 * Hilt_BrokeragePortfolioBreakdownFragment casts its fragment component to this type and calls
 * inject once per instance.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.portfoliobreakdown;

/**
 * Injects the members of BrokeragePortfolioBreakdownFragment; the fragment component implements it (see HiltFragmentBase).
 */
public interface PortfolioBreakdownFragmentInjector {
    void inject(BrokeragePortfolioBreakdownFragment fragment);
}
