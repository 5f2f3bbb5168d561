/*
 * Sends every call to one of four android.util.Log levels through debug, info, warning or error,
 * so the alias names are interchangeable. @JvmStatic lets Java call them statically, and
 * @JvmOverloads lets Java leave out the throwable. A null message is logged as empty text.
 */
package com.belsavik.mobilebenefits

import android.util.Log

/**
 * The app's logger, a thin layer over android.util.Log. The short names (d, i, w, e) and the
 * log/logError/logException names write at the same levels as debug, info, warning and error.
 */
object AppLogger {

    @JvmStatic
    fun debug(tag: String?, message: String?) {
        Log.d(tag, message.orEmpty())
    }

    /**
     * Prefixes the message with the simple class name of the object that logs, e.g. an activity.
     */
    @JvmStatic
    fun d(tag: String?, source: Any?, message: String?) {
        // For a LoginActivity source and the message "start", this logs "LoginActivity: start"; a
        // null source logs "null: start".
        debug(tag, "${source?.javaClass?.simpleName}: $message")
    }

    @JvmStatic
    fun d(tag: String?, message: String?) = debug(tag, message)

    @JvmStatic
    fun info(tag: String?, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    @JvmStatic
    fun i(tag: String?, message: String?) = info(tag, message)

    @JvmStatic
    fun log(tag: String?, message: String?) = info(tag, message)

    @JvmStatic
    fun warning(tag: String?, message: String?) {
        Log.w(tag, message.orEmpty())
    }

    @JvmStatic
    fun w(tag: String?, message: String?) = warning(tag, message)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.e(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, throwable: Throwable? = null) = error(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun logError(tag: String?, message: String?, throwable: Throwable? = null) = error(tag, message, throwable)

    /**
     * Unlike logError, this needs the throwable argument, even if it is null.
     */
    @JvmStatic
    fun logException(tag: String?, message: String?, throwable: Throwable?) = error(tag, message, throwable)
}

/**
 * Top-level shorthand that logs at debug level.
 */
fun logD(tag: String?, message: String?) = AppLogger.debug(tag, message)
