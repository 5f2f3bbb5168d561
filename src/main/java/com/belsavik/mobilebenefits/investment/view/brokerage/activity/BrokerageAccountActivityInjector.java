/*
 * Declares the member-injection call for PurchasePowerDescriptionActivity.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity;

/**
 * Injects the members of PurchasePowerDescriptionActivity; the activity component implements it (see HiltActivityBase).
 */
public interface BrokerageAccountActivityInjector {
    /**
     * Fills the activity's injected fields from the implementing component.
     */
    void inject(PurchasePowerDescriptionActivity activity);
}
