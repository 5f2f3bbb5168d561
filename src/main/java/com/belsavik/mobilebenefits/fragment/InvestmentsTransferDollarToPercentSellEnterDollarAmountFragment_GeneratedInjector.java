/*
 * Single injection entry for the dollar-to-percent sell editor. injectInto casts the fragment
 * component to this type, so a component that does not implement it fails with ClassCastException.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment (Hilt_InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment casts its component to it); the fragment component
 * implements it.
 */
public interface InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment_GeneratedInjector {
    void injectInvestmentsTransferDollarToPercentSellEnterDollarAmountFragment(InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment fragment);
}
