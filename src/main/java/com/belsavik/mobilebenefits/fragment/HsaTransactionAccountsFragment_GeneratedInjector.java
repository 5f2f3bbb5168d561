/*
 * Declares the single entry point the fragment component exposes for setting the injected fields
 * of an HsaTransactionAccountsFragment instance.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of HsaTransactionAccountsFragment (Hilt_HsaTransactionAccountsFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface HsaTransactionAccountsFragment_GeneratedInjector {
    void injectHsaTransactionAccountsFragment(HsaTransactionAccountsFragment hsaTransactionAccountsFragment);
}
