/*
 * Declares the single method through which the fragment component fills HomeFragment's injected
 * fields.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of HomeFragment (Hilt_HomeFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface HomeFragment_GeneratedInjector {
    void injectHomeFragment(HomeFragment homeFragment);
}
