/*
 * Single entry point through which the fragment component injects an InvestmentsSuccessFragment,
 * whose only injected field is colorManager.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsSuccessFragment (Hilt_InvestmentsSuccessFragment casts its component to it); the fragment component
 * implements it.
 */
public interface InvestmentsSuccessFragment_GeneratedInjector {
    void injectInvestmentsSuccessFragment(InvestmentsSuccessFragment fragment);
}
