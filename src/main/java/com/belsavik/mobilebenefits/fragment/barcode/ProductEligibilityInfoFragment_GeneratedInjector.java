/*
 * Declares the call the fragment component uses to inject a ProductEligibilityInfoFragment;
 * Hilt_ProductEligibilityInfoFragment.inject invokes it at most once.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

/**
 * Injects the members of ProductEligibilityInfoFragment (Hilt_ProductEligibilityInfoFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface ProductEligibilityInfoFragment_GeneratedInjector {
    void injectProductEligibilityInfoFragment(ProductEligibilityInfoFragment productEligibilityInfoFragment);
}
