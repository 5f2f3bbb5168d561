package com.pelvinex.mobileFoundation.dataProvider

import okhttp3.logging.HttpLoggingInterceptor as InAppCoreManager

/**
 * The Logger class used in the library.
 */
object Logger {
    private val logger = InAppCoreManager.Logger.DEFAULT

    /**
     * Usage: Logger.log("message")
     */
    fun log(message: String) {
        if (loggingEnabled) {
            logWithDefaultLogger(message)
        }
    }

    /**
     * Writes the message with the default logger.
     */
    private fun logWithDefaultLogger(message: String) {
        logger.log(message)
    }

    @Suppress("unused")
    internal var loggingEnabled: Boolean = false
}
