/*
 * Backs key handling with two P-256 pairs generated lazily and kept for the object's lifetime,
 * plus stateless helpers that rebuild, verify, wrap and agree keys. A new instance yields new
 * pairs.
 */
package com.pelvinex.mobileEnablement.dms.security

import android.util.Base64
import com.pelvinex.mobileEnablement.dms.model.DmsAuthData
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement

/**
 * The [SecurityService] SecurityService.factory hands out, on the platform's JCA: P-256 key pairs, ECDH secrets,
 * ECDSA (SHA-256) signatures and wrapping with the named cipher.
 */
class DefaultSecurityService : SecurityService {
    /**
     * Generated on first access, then the same pair is returned for this instance; primary and
     * secondary are independent pairs.
     */
    private val primary: KeyPair by lazy { newEcKeyPair() }
    private val secondary: KeyPair by lazy { newEcKeyPair() }

    override fun getPrimaryKeyPair(): KeyPair = primary

    override fun getSecondaryKeyPair(): KeyPair = secondary

    override fun parseKeyMaterial(data: ByteArray, missingDataMessage: String): KeyMaterial {
        // Empty input fails with the caller's message; any non-empty bytes are accepted as they
        // are.
        if (data.isEmpty()) throw CryptoException(missingDataMessage)
        return KeyMaterial(data)
    }

    /** Whether [authData]'s signature (Base64) is the ECDSA signature of [payload] by [keyPair]'s public key. */
    override fun verifyAuthData(authData: DmsAuthData, signature: String, payload: ByteArray, keyPair: KeyPair): Boolean {
        // A missing signature is a failed check, not an error; malformed Base64 still makes decode
        // throw.
        val signed = authData.signature ?: return false
        return Signature.getInstance("SHA256withECDSA").run {
            initVerify(keyPair.public)
            update(payload)
            verify(Base64.decode(signed, Base64.NO_WRAP))
        }
    }

    /**
     * Public bytes are X.509 SubjectPublicKeyInfo and private bytes PKCS#8. A null side leaves
     * that half of the KeyPair null, so a pair can be rebuilt with only its public key.
     */
    override fun rebuildKeyPair(privateKeyBytes: ByteArray?, publicKeyBytes: ByteArray?): KeyPair {
        val factory = KeyFactory.getInstance("EC")
        return KeyPair(
            publicKeyBytes?.let { factory.generatePublic(X509EncodedKeySpec(it)) },
            privateKeyBytes?.let { factory.generatePrivate(PKCS8EncodedKeySpec(it)) }
        )
    }

    override fun wrapWithKey(keyPair: KeyPair, algorithm: String, plainText: String): String {
        val cipher = Cipher.getInstance(algorithm)
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.public)
        return Base64.encodeToString(cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /**
     * Both keys must be on the same curve; the result is the raw ECDH secret, not passed through a
     * KDF.
     */
    override fun deriveSecret(privateKey: PrivateKey, publicKey: PublicKey): ByteArray? =
        KeyAgreement.getInstance("ECDH").run {
            init(privateKey)
            doPhase(publicKey, true)
            generateSecret()
        }

    private fun newEcKeyPair(): KeyPair =
        KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
}
