/*
 * Declares the injection method that InvestmentsRealignEnterPercentFragment.injectInto calls after
 * casting its component to this type.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsRealignEnterPercentFragment (Hilt_InvestmentsRealignEnterPercentFragment casts its component to it); the fragment component
 * implements it.
 */
public interface InvestmentsRealignEnterPercentFragment_GeneratedInjector {
    void injectInvestmentsRealignEnterPercentFragment(InvestmentsRealignEnterPercentFragment fragment);
}
