/*
 * Tells whether this device's Android Keystore can be opened; useFallbackStorage gives the same
 * answer as isInsecure, and each factory call makes a new instance.
 */
package security

import android.content.Context
import java.security.KeyStore

// Written from its callers: whether this device's Android Keystore can keep the card SDK's keys; where it cannot,
// StorageSelector and CardDataProvider keep the SDK's session in memory instead of in encrypted storage.
class SecurityChecker private constructor() {
    fun isInsecure(): Boolean = try {
        // A missing provider or a failed load throws, so the check then reports true.
        KeyStore.getInstance("AndroidKeyStore").load(null)
        false
    } catch (e: Exception) {
        true
    }

    fun useFallbackStorage(): Boolean = isInsecure()

    companion object {
        fun getInstance(context: Context): SecurityChecker = SecurityChecker()

        fun from(context: Context): SecurityChecker = getInstance(context)
    }
}
