/*
 * Listens for the post-login bundle and updates the given ImageView through DebugPreferences for
 * each bundle it receives.
 */
package app.branding

import android.content.Context
import android.widget.ImageView
import postlogin.startup.StartupBundle3
import postlogin.startup.StartupBundleListener

/**
 * Shows the header logo of the loaded post-login bundle: the preview logo while logo preview mode
 * is on, the live one otherwise. Nothing changes when the bundle has no logo for that mode.
 */
class DebugPreferenceStore(
    private val context: Context,
    private val imageView: ImageView
) : StartupBundleListener {

    override fun onPostLoginStartupBundleReady(startupBundle: StartupBundle3) {
        // The preview setting is read on every callback, so a change applies at the next bundle.
        val isPreview = DebugPreferences.isLogoEnabled(context)
        DebugPreferences.getLogoInfo(startupBundle.startupData, isPreview)?.let { info ->
            DebugPreferences.showLogo(context, info, isPreview, imageView)
        }
    }
}
