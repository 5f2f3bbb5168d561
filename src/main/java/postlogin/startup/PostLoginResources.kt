package postlogin.startup

import android.net.Uri
import androidx.annotation.DrawableRes

/**
 * The post-login resources tab: its label, the screen it opens and its icon.
 */
data class PostLoginResources(
    val resourcesLabel: String,
    val resourcesScreenUrl: Uri?,
    @DrawableRes val resourcesIcon: Int
)
