/*
 * Single injection entry for the percent-to-percent buy editor. injectInto casts the fragment
 * component to this type, so a component without it fails the cast.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsTransferPercentToPercentBuyEnterPercentFragment (Hilt_InvestmentsTransferPercentToPercentBuyEnterPercentFragment casts its component to it); the fragment component
 * implements it.
 */
public interface InvestmentsTransferPercentToPercentBuyEnterPercentFragment_GeneratedInjector {
    void injectInvestmentsTransferPercentToPercentBuyEnterPercentFragment(InvestmentsTransferPercentToPercentBuyEnterPercentFragment fragment);
}
