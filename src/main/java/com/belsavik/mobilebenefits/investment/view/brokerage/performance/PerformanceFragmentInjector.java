/*
 * A component cast to this type fills a BrokeragePerformanceFragment's injected members with a
 * single call.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.performance;

/**
 * Injects the members of BrokeragePerformanceFragment; the fragment component implements it (see HiltFragmentBase).
 */
public interface PerformanceFragmentInjector {
    void inject(BrokeragePerformanceFragment fragment);
}
