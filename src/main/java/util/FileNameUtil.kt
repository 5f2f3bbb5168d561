/*
 * Adds a file name's extension to an output path, e.g. "/cache/abc" with "report.tar.gz" gives
 * "/cache/abc.gz", and with "notes" gives "/cache/abc".
 */
package util

import java.io.File

object FileNameUtil {
    /**
     * The path under which a copied file is kept: the given output path with the file name's extension (the cached
     * files' naming, which finds a file by its base name with or without an extension).
     */
    @JvmStatic
    fun buildPath(path: String?, fileName: String): String {
        val extension = File(fileName).extension
        return if (extension.isEmpty()) path.toString() else "$path.$extension"
    }
}
