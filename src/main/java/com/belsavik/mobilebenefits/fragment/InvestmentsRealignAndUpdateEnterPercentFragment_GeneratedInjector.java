/*
 * Declares the one injection method that the fragment's injectInto reaches by casting its
 * component to this interface and passing itself.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of InvestmentsRealignAndUpdateEnterPercentFragment (Hilt_InvestmentsRealignAndUpdateEnterPercentFragment casts its component to it); the fragment component
 * implements it.
 */
public interface InvestmentsRealignAndUpdateEnterPercentFragment_GeneratedInjector {
    void injectInvestmentsRealignAndUpdateEnterPercentFragment(InvestmentsRealignAndUpdateEnterPercentFragment fragment);
}
