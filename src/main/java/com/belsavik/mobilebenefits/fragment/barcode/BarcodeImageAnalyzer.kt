/*
 * Takes camera frames from CameraX, runs them through the ML Kit barcode scanner, and sends at
 * most one accepted product or text barcode per frame to the listener. The frame stays open until
 * the scan task completes, whether the scan succeeds or fails.
 */
package com.belsavik.mobilebenefits.fragment.barcode

import android.annotation.SuppressLint
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.belsavik.mobilebenefits.AppLogger

class BarcodeImageAnalyzer(
    private val barcodeScanner: BarcodeScanner,
    private val listener: (value: String) -> Unit
) : ImageAnalysis.Analyzer {
    companion object {
        private const val TAG: String = "BarcodeImageAnalyzer"
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        // A frame with no backing media image is dropped before any scan starts.
        val mediaImage = imageProxy.image ?: return
        // The rotation is passed along so the scanner reads the frame upright.
        val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        barcodeScanner.process(image).addOnSuccessListener { barcodes ->
            for (barcode in barcodes) {
                when (barcode.valueType) {
                    Barcode.TYPE_PRODUCT,
                    Barcode.TYPE_TEXT -> {
                        var barcodeText = barcode.rawValue ?: ""
                        if (barcodeText.isNotEmpty()) {
                            // Only 12, 14 and 16 digit codes are accepted; 16 digit codes drop their first two digits
                            when(barcodeText.length){
                                // Example: the 16-character value "0012345678901234" becomes the
                                // 14-character "12345678901234".
                                16 -> { barcodeText = barcodeText.substring(2)}
                                12, 14 ->{}
                                else -> continue
                            }
                            AppLogger.i(TAG, String.format("DETECTED. %s", barcodeText))
                            listener(barcodeText)
                            // Stops at the first accepted barcode, so the listener fires once per
                            // frame at most. Values of any other length go on to the next barcode
                            // in the list.
                            break
                        }
                    }
                }
            }
        }.addOnCompleteListener {
            AppLogger.i(TAG, "OnComplete")
            imageProxy.close()  //  image processing is complete, so you must call image.close().
        }
    }
}
