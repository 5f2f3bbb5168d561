package app.agreement.util

import java.io.InputStream
import java.io.OutputStream

/**
 * Stream helpers for the web layer.
 */
object StreamCopier {
    /**
     * Reads the stream to its end and closes it.
     */
    @JvmStatic
    fun readBytes(input: InputStream): ByteArray = input.use { it.readBytes() }

    /**
     * Copies the stream to its end into output. Neither stream is closed.
     */
    @JvmStatic
    fun copy(input: InputStream, output: OutputStream): Long = input.copyTo(output)
}
