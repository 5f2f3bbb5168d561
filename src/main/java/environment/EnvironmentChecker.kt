/*
 * Reads the debuggable flag from the app's application info. The private constructor makes create
 * the only way to build one.
 */
package environment

import android.content.Context
import android.content.pm.ApplicationInfo

// Written from its caller (InAppCoreManager.requestAttestation): whether this build may skip the Play Integrity
// attestation, which a debuggable build can't pass.
class EnvironmentChecker private constructor(private val context: Context) {
    /**
     * Only the FLAG_DEBUGGABLE bit of the flags word counts; other flags don't change the result.
     */
    fun shouldSkipAttestation(): Boolean = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    companion object {
        fun create(context: Context): EnvironmentChecker = EnvironmentChecker(context)
    }
}
