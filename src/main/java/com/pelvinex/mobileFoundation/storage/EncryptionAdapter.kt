/*
 * Both directions take and return Strings, so ciphertext is handled as text.
 */
package com.pelvinex.mobileFoundation.storage

/** Encrypts the values [SecureStorage] keeps. */
interface EncryptionAdapter {
    fun encrypt(plainDataStr: String): String

    fun decrypt(cipherDataStr: String): String
}
