/*
 * Decodes Base64 PDF data, saves it through FileCache and opens the saved file with Android's
 * PdfRenderer. openPdf runs the decode, save and open steps in that order and turns any failure
 * into a logged null.
 */
package app.agreement.util

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.fragment.app.FragmentActivity
import app.common.ui.FileCache
import com.belsavik.mobilebenefits.AppLogger
import java.io.File
import java.io.IOException
import java.util.Base64

class PdfOpener {
    companion object Loader {
        private fun writeTempPdf(data : String, dataType : String, activity: FragmentActivity): String {
            // The basic decoder throws IllegalArgumentException on characters outside the Base64
            // alphabet, such as line breaks, and openPdf catches it.
            val decodedData = Base64.getDecoder().decode(data)
            return FileCache.getInstance(activity).saveFile(decodedData, dataType).path
        }

        @Throws(IOException::class)
        private fun openPdfRenderer(path : String): PdfRenderer {
            // The read-only descriptor is handed to PdfRenderer, so closing the renderer releases
            // it.
            val fileDescriptor: ParcelFileDescriptor = ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
            return PdfRenderer(fileDescriptor)
        }

        fun openPdf(data : String, dataType : String, activity: FragmentActivity): PdfRenderer? {
            return try {
                openPdfRenderer(writeTempPdf(data, dataType, activity))
            } catch (e: Exception) {
                AppLogger.error(activity.javaClass.simpleName, "Can't open PDF file", e)

                null
            }
        }
    }
}
