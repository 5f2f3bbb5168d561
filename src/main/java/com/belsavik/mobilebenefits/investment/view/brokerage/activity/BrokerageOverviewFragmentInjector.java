/*
 * Declares the member-injection call for BrokerageRecentActivitiesFragment.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity;

/**
 * Injects the members of BrokerageRecentActivitiesFragment; the fragment component implements it (see HiltFragmentBase).
 */
public interface BrokerageOverviewFragmentInjector {
    /**
     * Fills the fragment's injected fields from the implementing component.
     */
    void inject(BrokerageRecentActivitiesFragment fragment);
}
