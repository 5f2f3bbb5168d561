/*
 * Captures the current screen: a coroutine on the main dispatcher moves to the IO dispatcher,
 * serializes the given root views into a JSONArray held in screenData, then asks the screenshot
 * provider for a bitmap, passing this object as its BitmapListener. When the bitmap arrives, it is
 * saved together with screenData and the CaptureListener is notified.
 */
package sdk.pendo.io.screencapture

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import sdk.pendo.io.PendoInternal
import sdk.pendo.io.imaging.BitmapSaver
import sdk.pendo.io.logging.PendoLogger
import sdk.pendo.io.viewtree.ViewTreeSerializer
import sdk.pendo.io.screenshot.BitmapListener

class ScreenCaptureJob(private val listener: CaptureListener) : CoroutineScope, BitmapListener {
    /**
     * A SupervisorJob keeps one failed capture from cancelling the scope or other captures.
     */
    private val job = SupervisorJob()
    private val exceptionHandler = CaptureExceptionHandler()

    // Serialized view hierarchy, stored together with the captured bitmap
    private var screenData: JSONArray? = null
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job + exceptionHandler

    /**
     * The returned Job lets the caller cancel or join this capture.
     */
    fun startCapture(activity: Activity, rootViews: HashSet<View>): Job {
        return launch {
            captureInBackground(activity, rootViews)
        }
    }

    private suspend fun captureInBackground(activity: Activity, rootViews: HashSet<View>) {
        withContext(Dispatchers.IO) {
            try {
                PendoInternal.getScreenshotProvider().prepareForCapture()
                val serializedScreen = ViewTreeSerializer.serialize(rootViews, true)
                // A null serialization result is stored as an empty JSONArray.
                screenData = serializedScreen ?: JSONArray()
                // screenData is set before the capture request, so the bitmap callback pairs it
                // with this hierarchy.
                PendoInternal.getScreenshotProvider().captureScreenshot(activity, this@ScreenCaptureJob)
            } catch (e: Exception) {
                PendoLogger.e(e, "Screen capture background operation")
            }
        }
    }

    private fun notifyListener() {
        listener.onCaptureComplete()
    }

    /**
     * Saves first, so the listener is called only after BitmapSaver.save returns.
     */
    override fun onBitmapCaptured(bitmap: Bitmap) {
        saveBitmap(bitmap)
        notifyListener()
    }

    private fun saveBitmap(bitmap: Bitmap) {
        BitmapSaver.save(screenData, bitmap)
    }

    // Logs uncaught coroutine failures on the main dispatcher
    private inner class CaptureExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(coroutineContext: CoroutineContext, throwable: Throwable) {
            // Logging runs in a new coroutine on this scope's main dispatcher.
            launch(Dispatchers.Main) {
                PendoLogger.e(throwable)
            }
        }
    }

    interface CaptureListener{
        fun onCaptureComplete()
    }
}
