/*
 * Declares the security operations for key material parsing, auth-data verification, key pair
 * rebuilding, wrapping and secret derivation. It also holds one process-wide implementation in
 * ServiceHolder, which starts as DefaultSecurityService, and factory exposes that same holder.
 */
package com.pelvinex.mobileEnablement.dms.security

import com.pelvinex.mobileEnablement.dms.model.DmsAuthData
import java.security.KeyPair
import java.security.PrivateKey
import java.security.PublicKey

interface SecurityService : KeyPairSource {
    companion object {
        val factory = ServiceHolder
    }

    object ServiceHolder {
        /**
         * Because of the private setter, only code inside ServiceHolder can replace the
         * implementation.
         */
        var implementation: SecurityService = DefaultSecurityService()
            private set
    }

    fun parseKeyMaterial(data: ByteArray, missingDataMessage: String): KeyMaterial
    fun verifyAuthData(
        authData: DmsAuthData,
        signature: String,
        payload: ByteArray,
        keyPair: KeyPair
    ): Boolean

    fun rebuildKeyPair(privateKeyBytes: ByteArray?, publicKeyBytes: ByteArray?): KeyPair
    fun wrapWithKey(keyPair: KeyPair, algorithm: String, plainText: String): String
    fun deriveSecret(privateKey: PrivateKey, publicKey: PublicKey): ByteArray?
}
