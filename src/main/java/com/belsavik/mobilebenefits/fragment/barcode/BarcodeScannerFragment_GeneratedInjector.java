/*
 * Declares the call the fragment component uses to inject a BarcodeScannerFragment; its Hilt base
 * invokes it once on attach.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

/**
 * Injects the members of BarcodeScannerFragment (Hilt_BarcodeScannerFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface BarcodeScannerFragment_GeneratedInjector {
    void injectBarcodeScannerFragment(BarcodeScannerFragment barcodeScannerFragment);
}
