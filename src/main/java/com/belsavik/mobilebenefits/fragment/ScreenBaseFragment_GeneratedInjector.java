/*
 * One-method contract through which the fragment component fills the injected members of
 * ScreenBaseFragment.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of ScreenBaseFragment (Hilt_ScreenBaseFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface ScreenBaseFragment_GeneratedInjector {
    void injectScreenBaseFragment(ScreenBaseFragment screenBaseFragment);
}
