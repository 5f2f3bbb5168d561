/*
 * Handles an accepted barcode by unbinding every camera use case first, so analysis stops even
 * when the fragment has already lost its context; the success animation runs only while the
 * fragment still has one.
 */
package com.belsavik.mobilebenefits.fragment.barcode

import androidx.camera.lifecycle.ProcessCameraProvider

/**
 * Receives the code the analyzer accepted: stops the camera so no further codes are read, then
 * plays the fragment's success animation.
 */
class BarcodeImageCallback(
    private val fragment: BarcodeScannerFragment,
    private val cameraProvider: ProcessCameraProvider
) : (String) -> Unit {
    override fun invoke(barcodeValue: String) {
        cameraProvider.unbindAll()
        val context = fragment.context ?: return
        fragment.animateBarcodeScanned(context, barcodeValue)
    }
}
