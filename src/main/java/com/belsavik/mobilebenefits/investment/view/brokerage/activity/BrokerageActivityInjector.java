/*
 * Declares the member-injection call for BrokerageAllActivitiesActivity.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity;

/**
 * Injects the members of BrokerageAllActivitiesActivity; the activity component implements it (see HiltActivityBase).
 */
public interface BrokerageActivityInjector {
    /**
     * Fills the activity's injected fields from the implementing component.
     */
    void inject(BrokerageAllActivitiesActivity activity);
}
