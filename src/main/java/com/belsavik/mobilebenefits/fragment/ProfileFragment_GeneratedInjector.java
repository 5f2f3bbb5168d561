/*
 * One-method contract through which the fragment component fills the injected members of
 * ProfileFragment.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of ProfileFragment (Hilt_ProfileFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface ProfileFragment_GeneratedInjector {
    void injectProfileFragment(ProfileFragment profileFragment);
}
