/*
 * Declares the component method that Hilt_DebitCardLostStolenFragment calls once, on attach, to
 * fill the injected fields of DebitCardLostStolenFragment.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of DebitCardLostStolenFragment (Hilt_DebitCardLostStolenFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface DebitCardLostStolenFragment_GeneratedInjector {
    void injectDebitCardLostStolenFragment(DebitCardLostStolenFragment debitCardLostStolenFragment);
}
