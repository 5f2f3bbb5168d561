/*
 * One extension that keeps a full-screen sheet open until the sheet's own controls dismiss it.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import com.belsavik.mobilebenefits.view.FullScreenBottomSheet

/**
 * Keeps the sheet from being dragged down or closed by a tap outside it, so it closes only
 * through its own controls.
 */
internal fun FullScreenBottomSheet.setUpBottomSheet() {
    // Stops the drag gesture from collapsing the sheet.
    disableDragging()
    // The safe call skips this step when dialog is null, and outside taps then still close the
    // sheet. The helper must therefore run after the dialog exists.
    dialog?.setCanceledOnTouchOutside(false)
}
