/*
 * Callbacks from the barcode fragments to their host; the scanner reaches onBarcodeSubmit by a
 * safe cast, so an activity that does not implement this never receives scanned codes.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

/**
 * Implemented by the activity that hosts the barcode fragments, which switches between them and
 * looks up the product eligibility of a code.
 */
public interface BarcodeScannerListener {
    void showBarcodeScanner();

    void showManualEntry();

    boolean shouldShowManualEntryButton();

    void onBarcodeSubmit(String barcode);

    void showWhereDoIFindCodeDialog();

    void showMaxExceededDialog(String message);
}
