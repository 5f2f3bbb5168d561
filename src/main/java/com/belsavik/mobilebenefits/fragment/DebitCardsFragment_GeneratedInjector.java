/*
 * Declares the component method that Hilt_DebitCardsFragment calls, once per instance, to fill
 * DebitCardsFragment's injected fields.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of DebitCardsFragment (Hilt_DebitCardsFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface DebitCardsFragment_GeneratedInjector {
    void injectDebitCardsFragment(DebitCardsFragment debitCardsFragment);
}
