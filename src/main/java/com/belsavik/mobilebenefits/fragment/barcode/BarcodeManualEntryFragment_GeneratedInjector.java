/*
 * Declares the call the fragment component uses to fill the injected fields of a
 * BarcodeManualEntryFragment during its attach.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

/**
 * Injects the members of BarcodeManualEntryFragment (Hilt_BarcodeManualEntryFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface BarcodeManualEntryFragment_GeneratedInjector {
    void injectBarcodeManualEntryFragment(BarcodeManualEntryFragment barcodeManualEntryFragment);
}
