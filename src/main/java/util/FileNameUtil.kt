package util

import java.io.File

object FileNameUtil {
    /** Joins a directory path and a file name. */
    @JvmStatic
    fun buildPath(directory: String?, fileName: String): String {
        return File(directory, fileName).path
    }
}
