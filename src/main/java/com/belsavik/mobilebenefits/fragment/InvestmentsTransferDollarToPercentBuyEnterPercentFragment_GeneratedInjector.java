/*
 * Single injection entry for the dollar-to-percent buy editor. injectInto casts the fragment
 * component to this type, so a component without it fails the cast.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsTransferDollarToPercentBuyEnterPercentFragment (Hilt_InvestmentsTransferDollarToPercentBuyEnterPercentFragment casts its component to it); the fragment component
 * implements it.
 */
public interface InvestmentsTransferDollarToPercentBuyEnterPercentFragment_GeneratedInjector {
    void injectInvestmentsTransferDollarToPercentBuyEnterPercentFragment(InvestmentsTransferDollarToPercentBuyEnterPercentFragment fragment);
}
