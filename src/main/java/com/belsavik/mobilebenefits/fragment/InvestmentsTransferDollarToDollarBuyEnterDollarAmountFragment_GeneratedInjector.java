/*
 * Declares the injection method that
 * InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment.injectInto calls after casting the
 * component it receives to this interface, passing the fragment itself.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment (Hilt_InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment casts its component to it); the fragment component
 * implements it.
 */
public interface InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment_GeneratedInjector {
    void injectInvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment(InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment fragment);
}
