/*
 * Builds the colour transition for the barcode target brackets without starting it.
 */
package com.belsavik.mobilebenefits.fragment.barcode

import android.animation.Animator
import android.animation.ObjectAnimator
import com.belsavik.mobilebenefits.view.BarcodeTargetView

object BarcodeTargetAnimation {
    /** Animates the target brackets from their current colour to colorTo. */
    fun buildTargetAnimator(targetView: BarcodeTargetView, duration: Int, colorTo: Int): Animator {
        // Only the end colour is given, so ofArgb reads the start colour from the view's property
        // when the animation starts.
        return ObjectAnimator.ofArgb(targetView, BarcodeTargetView.TARGET_COLOR_PROPERTY, colorTo).apply {
            this.duration = duration.toLong()
        }
    }
}
