/*
 * Calls Android's leak-detection guard by reflection, so the code also loads where that class is
 * absent. createCloseGuard looks up the three methods once. open obtains a guard and marks it
 * open, and the returned object must later be passed to warnIfOpen. When lookup fails, every call
 * quietly does nothing: open returns null and warnIfOpen returns false.
 */
package tls.platform

import java.lang.reflect.Method

/**
 * Wraps Android's CloseGuard type through reflection.
 */
class CloseGuardWrapper(
    private val getMethod: Method?,
    private val openMethod: Method?,
    private val warnIfOpenMethod: Method?
) {
    /**
     * Equivalent to `CloseGuard.get()` followed by `open(closer)`.
     */
    fun open(closer: String): Any? {
        // A null getMethod means the lookup failed; any reflective error during get or open also
        // yields null.
        if (getMethod != null) {
            try {
                val closeGuardInstance = getMethod.invoke(null)
                openMethod!!.invoke(closeGuardInstance, closer)
                return closeGuardInstance
            } catch (ignored: Exception) {
            }
        }
        return null
    }

    /**
     * Equivalent to `CloseGuard.warnIfOpen()`.
     *
     * @param closeGuardInstance value returned from open.
     */
    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        // A null instance, from a failed open, skips the call; true means the warning call ran
        // without throwing.
        if (closeGuardInstance != null) {
            try {
                warnIfOpenMethod!!.invoke(closeGuardInstance)
                return true
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    companion object {
        /**
         * All methods are null if any of them cannot be looked up.
         */
        fun createCloseGuard(): CloseGuardWrapper {
            var getMethod: Method?
            var openMethod: Method?
            var warnIfOpenMethod: Method?
            try {
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
                getMethod = closeGuardClass.getMethod("get")
                openMethod = closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (ignored: Exception) {
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
            }

            return CloseGuardWrapper(getMethod, openMethod, warnIfOpenMethod)
        }
    }
}
