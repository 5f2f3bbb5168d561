package com.belsavik.mobilebenefits;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * Attribute sets of the app's custom views, as read with obtainStyledAttributes.
 */
public final class StyleableAttrs {
    /** BarcodeTargetView's attributes; index 0 is targetColor. */
    public static final int[] BARCODE_TARGET_VIEW = R.styleable.BarcodeTargetView;
}
