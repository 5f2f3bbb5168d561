/*
 * Declares the component method that fills BaseFragment's injected fields, such as the analytics
 * manager.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of BaseFragment (Hilt_BaseFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface BaseFragment_GeneratedInjector {
    void injectBaseFragment(BaseFragment baseFragment);
}
