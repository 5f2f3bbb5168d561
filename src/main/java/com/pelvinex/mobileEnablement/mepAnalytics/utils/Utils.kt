/*
 * Holds one map helper. A null value leaves any entry already under that key in place; it does not
 * remove it.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.utils

object Utils {
    /** Puts [value] under [key] unless it is null. */
    @JvmStatic
    fun <V : Any> putIfNotNull(map: MutableMap<String, in V>, key: String, value: V?) {
        if (value != null) map[key] = value
    }
}
