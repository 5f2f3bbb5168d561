/*
 * Loads remote images into ImageViews with Glide, using one default drawable as both placeholder
 * and error image; load and loadImage make the same call.
 */
package util

import android.content.Context
import android.widget.ImageView
import com.belsavik.mobilebenefits.ifs.R
import com.bumptech.glide.Glide

/** Loads the image at url, showing the default company image while loading or on failure. */
fun ImageView.load(context: Context, url: String?) {
    ImageLoader.load(this, context, url, R.drawable.brokerage_defaultcompanyimage)
}

fun ImageView.loadImage(context: Context, url: String?) {
    ImageLoader.load(this, context, url, R.drawable.brokerage_defaultcompanyimage)
}

object ImageLoader {
    fun load(imageView: ImageView, context: Context, url: String?, placeholderRes: Int) {
        // Glide is bound to the passed context, so the request follows that context's lifecycle.
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView)
    }
}
