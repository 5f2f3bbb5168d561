/*
 * Keeps a header logo for two modes, preview and live, each cached as its own file in filesDir,
 * with its hash code and accessibility text stored in AppPreferences. showLogo compares an
 * incoming LogoInfo hash against the stored one. On a change it deletes the cached file, downloads
 * the new image through ApiCaller and WebRequestTask, writes it and shows it; when nothing has
 * changed it shows the cached file. The isPreview flag selects which file and which preference
 * pair are used, and the preview-mode preference chooses the mode for displayLogo.
 */
package app.branding

import android.content.Context
import android.widget.ImageView
import app.agreement.util.ApiCaller
import app.common.ui.AppPreferences
import app.common.ui.DistilProtectionHelper
import com.bumptech.glide.Glide
import com.belsavik.mobilebenefits.webservice.WebRequestTask
import java.io.File
import postlogin.startup.StartupBundle2
import postlogin.startup.StartupBundle3
import kotlin.io.writeBytes
import com.bumptech.glide.load.engine.DiskCacheStrategy

object DebugPreferences {
    private fun deleteLogoFile(context: Context, isPreview: Boolean) {
        getLogoFile(context, isPreview).delete()
    }

    private fun buildFilePath(context: Context, logoFileName: String): String {
        return context.filesDir.toString() + File.separator + logoFileName
    }

    /**
     * Each mode has one fixed file name, so every new logo overwrites the previous file for that
     * mode.
     */
    private fun getLogoFile(context: Context, isPreview: Boolean): File {
        return if (isPreview) {
            File(buildFilePath(context, "PreviewHeaderLogo"))
        } else {
            File(buildFilePath(context, "LiveHeaderLogo"))
        }
    }

    /**
     * Returns null when the bundle itself is null.
     */
    fun getLogoInfo(result: StartupBundle2?, isPreview: Boolean): LogoInfo? {
        return when {
            isPreview -> result?.previewLogo
            else -> result?.liveLogo
        }
    }

    private fun getPreferences(context: Context): AppPreferences {
        return AppPreferences.getInstance(context)
    }

    /**
     * Returns the stored accessibility text for the mode, which loadLogoFromFile applies as the
     * content description.
     */
    private fun getLogoUrl(context: Context, isPreview: Boolean): String? {
        return when {
            isPreview -> getPreferences(context).previewHeaderLogoAccessibilityText
            else -> getPreferences(context).liveHeaderLogoAccessibilityText
        }
    }

    private fun getLogoName(context: Context, isPreview: Boolean): String? {
        return when {
            isPreview -> getPreferences(context).previewHeaderLogoHashCode
            else -> getPreferences(context).liveHeaderLogoHashCode
        }
    }

    /**
     * A change means the hash differs from the stored one (null counts as a value), or the stored
     * hash is non-null while the file is missing. With stored "abc", incoming "abc" and a deleted
     * file, the result is true, which forces a new download; when both hashes are null it is
     * false.
     */
    private fun isLogoChanged(context: Context, info: LogoInfo?, isPreview: Boolean): Boolean {
        return info?.logoHashCode != getLogoName(context, isPreview) || (!getLogoFile(context, isPreview).exists() && getLogoName(
            context,
            isPreview
        ) != null)
    }

    /**
     * When the file is missing, the ImageView is left untouched.
     */
    private fun loadLogoFromFile(context: Context, imageView: ImageView, isPreview: Boolean) {
        val file = getLogoFile(context, isPreview)
        if (file.exists()) {
            // Each download writes new bytes under the same path, so Glide's disk and memory
            // caches are skipped to avoid showing an older image.
            Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView)
            imageView.contentDescription = getLogoUrl(context, isPreview)
        }
    }

    fun showLogo(context: Context, info: LogoInfo, isPreview: Boolean, imageView: ImageView) {
        if (isLogoChanged(context, info, isPreview)) {
            if (info.logoHashCode != null) {
                // The old file is deleted first. If the download then fails or is skipped, the
                // missing file combined with the newly stored hash makes isLogoChanged true on the
                // next call, which triggers a retry.
                deleteLogoFile(context, isPreview)
                ApiCaller.callApi(
                    context,
                    DistilProtectionHelper.fromContext(context),
                    info.url
                ) { authCredentials, url, isPersonatingUser ->
                    if (isPersonatingUser) {
                        // When isPersonatingUser is set, nothing is downloaded; the logo info is
                        // still saved below, and the file stays deleted.
                        return@callApi
                    }
                    WebRequestTask.getWithDeviceToken(
                        info.url,
                        ByteArray::class.java,
                        false,
                        {
                            // The file is written and shown only when there is no error and the
                            // body is non-null; errors are printed and otherwise ignored.
                            if (it.error == null) {
                                val body = it.body as ByteArray?
                                if (body != null) {
                                    writeLogoFile(context, body, isPreview)
                                    loadLogoFromFile(context, imageView, isPreview)
                                }
                            } else {
                                it.error.printStackTrace()
                            }
                        },
                        url,
                        authCredentials
                    )
                }
            } else {
                // A null hash means no logo, so the file is removed and the stored hash becomes
                // null.
                deleteLogoFile(context, isPreview)
            }
            // The new hash and text are stored whether or not the download succeeds.
            saveLogoInfo(context, info, isPreview)
        } else {
            loadLogoFromFile(context, imageView, isPreview)
        }
    }

    private fun saveLogoInfo(context: Context, info: LogoInfo?, isPreview: Boolean) {
        when {
            isPreview -> {
                savePreviewLogoSettings(context, info)
            }

            else -> {
                saveLiveLogoSettings(context, info)
            }
        }
    }

    private fun writeLogoFile(
        context: Context,
        bytes: ByteArray,
        isPreview: Boolean,
    ) {
        // Write failures are printed and swallowed, and the file may then be missing.
        try {
            getLogoFile(context, isPreview).writeBytes(
                bytes,
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null logoInfo clears both stored values for the live mode.
     */
    private fun saveLiveLogoSettings(context: Context, logoInfo: LogoInfo?) {
        getPreferences(context).liveHeaderLogoHashCode = logoInfo?.logoHashCode
        getPreferences(context).liveHeaderLogoAccessibilityText = logoInfo?.accessibilityText
    }

    private fun savePreviewLogoSettings(context: Context, logoInfo: LogoInfo?) {
        getPreferences(context).previewHeaderLogoHashCode = logoInfo?.logoHashCode
        getPreferences(context).previewHeaderLogoAccessibilityText = logoInfo?.accessibilityText
    }

    /**
     * Returns the preview-mode flag, which displayLogo uses to choose the preview or the live
     * file.
     */
    fun isLogoEnabled(context: Context): Boolean {
        return getPreferences(context).isHeaderLogoPreviewModeEnabled
    }

    fun refreshLogo(
        context: Context,
        imageView: ImageView,
    ) {
        StartupBundle3.fetch(context, DebugPreferenceStore(context, imageView))
    }

    /**
     * Shows only the cached file for the current mode and never starts a download.
     */
    fun displayLogo(context: Context, imageView: ImageView) {
        val isPreviewEnabled = isLogoEnabled(context)
        loadLogoFromFile(context, imageView, isPreviewEnabled)
    }

    fun setLogoVisible(context: Context, isShown: Boolean) {
        getPreferences(context).isHeaderLogoPreviewModeEnabled = isShown
    }
}
