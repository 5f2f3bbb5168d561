/*
 * Single-method contract the fragment component implements to set the injected fields of an
 * InvestmentsDashboardFragment instance.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsDashboardFragment (Hilt_InvestmentsDashboardFragment casts its
 * component to it); the fragment component implements it.
 */
public interface InvestmentsDashboardFragment_GeneratedInjector {
    void injectInvestmentsDashboardFragment(InvestmentsDashboardFragment fragment);
}
