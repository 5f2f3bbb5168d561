/*
 * Declares the one injection method that injectInto calls on the Hilt fragment component after
 * casting it to this type.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment (Hilt_InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment casts its component to it); the fragment component
 * implements it.
 */
public interface InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_GeneratedInjector {
    void injectInvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment(InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment fragment);
}
