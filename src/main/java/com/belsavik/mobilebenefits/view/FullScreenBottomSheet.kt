/*
 * Base for bottom sheet fragments that open at full screen height with a custom style; subclasses
 * may also turn off dragging.
 */
package com.belsavik.mobilebenefits.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belsavik.mobilebenefits.ifs.R

abstract class FullScreenBottomSheet : BottomSheetDialogFragment() {

    /**
     * The cast needs the fragment's dialog to exist, so disableDragging works only once the dialog
     * has been created, for example from onViewCreated or later.
     */
    private val bottomSheetDialog by lazy {
        dialog as BottomSheetDialog
    }

    fun disableDragging() {
        bottomSheetDialog.behavior.setDraggable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet container is stretched to match its parent, so the sheet fills the screen.
        bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.layoutParams?.height =
            ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheetDialog.behavior.setState(3)
        bottomSheetDialog.behavior.setFitToContents(false)
    }
}
