/*
 * Declares the single member-injection call for BrokerageActivity.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage;

/**
 * Injects the members of BrokerageActivity (Hilt_BrokerageActivity casts its component to it); the activity
 * component implements it.
 */
public interface BrokerageActivity_GeneratedInjector {
    /**
     * Fills the given activity's injected fields from the component that implements this
     * interface.
     */
    void injectBrokerageActivity(BrokerageActivity brokerageActivity);
}
