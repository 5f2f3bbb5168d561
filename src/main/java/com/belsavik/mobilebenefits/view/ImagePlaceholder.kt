package com.belsavik.mobilebenefits.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.belsavik.mobilebenefits.ifs.R

/**
 * Plain grey drawable shown while an image loads.
 */
class ImagePlaceholder(context: Context) :
    ColorDrawable(ContextCompat.getColor(context, R.color.disabled_gray))
