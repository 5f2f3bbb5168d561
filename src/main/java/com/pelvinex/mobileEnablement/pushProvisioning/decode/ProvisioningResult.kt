/*
 * Three result cases reach a ResultListener through its one onResult method, and the sealed base
 * lets a receiver branch on them with an exhaustive when.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decode

// Written from its callers: what the wallet's active-wallet lookup hands back (PushProvisioningManager builds it;
// TokenProvisioner named it StringCipher and now reads it under this name): the wallet id, or the error message of a
// failed lookup.
sealed class ProvisioningResult {
    class EncodedLabel(val value: String) : ProvisioningResult()

    class ObfuscatedString(val value: String) : ProvisioningResult()

    object NullCipher : ProvisioningResult()
}

interface ResultListener {
    fun onResult(result: ProvisioningResult)
}
