/*
 * Runs once the success animation finishes. It submits the scanned value only if the activity
 * implements BarcodeScannerListener and otherwise skips it silently, but it animates the target
 * back in either case.
 */
package com.belsavik.mobilebenefits.fragment.barcode

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.belsavik.mobilebenefits.view.BarcodeTargetView

/**
 * When the success animation ends, passes the scanned code to the host activity and returns the
 * target to its default colour.
 */
class BarcodeScanAnimatorListener(
    private val targetView: BarcodeTargetView,
    private val duration: Int,
    private val fragment: BarcodeScannerFragment,
    private val barcodeValue: String,
    private val colorFrom: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        (fragment.activity as? BarcodeScannerListener)?.onBarcodeSubmit(barcodeValue)
        // colorFrom is this animation's end colour, which returns the brackets to the colour they
        // started from.
        BarcodeTargetAnimation.buildTargetAnimator(targetView, duration, colorFrom).start()
    }
}
