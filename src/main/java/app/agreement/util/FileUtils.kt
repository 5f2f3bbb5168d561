/*
 * Copies content-URI data into cache files and reads a URI's display name and MIME type.
 * copyUriToCache delegates to copyUriToFile, which writes into the current FileCache file when no
 * target is given.
 */
package app.agreement.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import app.common.ui.FileCache
import java.io.File
import java.io.IOException
import java.util.UUID

object FileUtils {
    fun clearCache(context: Context) =
        context.cacheDir.deleteRecursively()

    /**
     * File.createTempFile adds random characters to the prefix, and a null suffix gives ".tmp".
     */
    fun createCacheFile(
        context: Context,
        filename: String = UUID.randomUUID().toString(),
        suffix: String? = null
    ): File = File.createTempFile(filename, suffix, context.cacheDir)
        .apply { deleteOnExit() }

    fun copyUriToCache(context: Context, uri: Uri): File? =
        copyUriToFile(context, uri, null)

    fun copyUriToFile(context: Context, uri: Uri, target: File?): File? {
        val file = target ?: FileCache.getInstance(context).currentFile()
        try {
            // The whole stream is read into memory. A null stream or any exception makes the
            // method return null.
            file.writeBytes(context.contentResolver.openInputStream(uri)?.readBytes() ?: return null)
        } catch (e: Exception) {
            return null
        }

        return file.apply { deleteOnExit() }
    }

    data class FileInfo(val filename : String, val mimeType : String)

    fun getDisplayName(context : Context, uri : Uri): String = context.contentResolver.query(uri, null, null, null, null).use { c ->
        if (c == null || !c.moveToFirst()) throw IOException()
        c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME))
    }

    fun getMimeType(context : Context, uri : Uri) : String? = context.contentResolver.getType(uri)

    /**
     * Only the last dot-suffix is stripped, so "report.v2.pdf" becomes "report.v2". A name with no
     * dot is returned unchanged.
     */
    fun removeExtension(filename : String) : String = filename.replace("[.][^.]+$".toRegex(), "")
}
