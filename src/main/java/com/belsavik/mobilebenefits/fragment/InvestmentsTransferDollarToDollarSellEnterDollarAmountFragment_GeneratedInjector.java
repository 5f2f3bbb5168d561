/*
 * Single injection entry for the dollar-to-dollar sell editor. injectInto casts the fragment
 * component to this type, so a component that does not implement it fails with ClassCastException.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment (Hilt_InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment casts its component to it); the fragment component
 * implements it.
 */
public interface InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment_GeneratedInjector {
    void injectInvestmentsTransferDollarToDollarSellEnterDollarAmountFragment(InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment fragment);
}
