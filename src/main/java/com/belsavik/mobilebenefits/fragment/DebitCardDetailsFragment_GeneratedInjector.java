/*
 * Declares the component method that Hilt_DebitCardDetailsFragment calls once, on attach, to fill
 * DebitCardDetailsFragment's injected fields.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of DebitCardDetailsFragment (Hilt_DebitCardDetailsFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface DebitCardDetailsFragment_GeneratedInjector {
    void injectDebitCardDetailsFragment(DebitCardDetailsFragment debitCardDetailsFragment);
}
