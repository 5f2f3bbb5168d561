/*
 * Single injection entry for the percent-to-percent sell editor. injectInto casts the fragment
 * component to this type, so a component lacking it fails the cast.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsTransferPercentToPercentSellEnterPercentFragment (Hilt_InvestmentsTransferPercentToPercentSellEnterPercentFragment casts its component to it); the fragment component
 * implements it.
 */
public interface InvestmentsTransferPercentToPercentSellEnterPercentFragment_GeneratedInjector {
    void injectInvestmentsTransferPercentToPercentSellEnterPercentFragment(InvestmentsTransferPercentToPercentSellEnterPercentFragment fragment);
}
