/*
 * Declares the one injection method that injectInto calls on the Hilt fragment component after
 * casting it to this type.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment (Hilt_InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment casts its component to it); the fragment component
 * implements it.
 */
public interface InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment_GeneratedInjector {
    void injectInvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment(InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment fragment);
}
