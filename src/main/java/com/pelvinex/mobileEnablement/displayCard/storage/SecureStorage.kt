/*
 * Encrypts values on put and decrypts them on getString by overriding NonSecureStorage's hooks.
 * Keys stay plain preference names, and Longs are encrypted too, because they pass through the
 * String path.
 */
package com.pelvinex.mobileEnablement.displayCard.storage

import com.pelvinex.mobileFoundation.storage.EncryptionAdapter
import com.pelvinex.mobileFoundation.storage.StorageInterface

import android.content.Context
import com.pelvinex.mobileEnablement.displayCard.encryption.KeystoreEncryptionAdapter

/** [StorageInterface] whose values [adapter] encrypts (the key store's adapter when none is given). */
class SecureStorage(context: Context, adapter: EncryptionAdapter?, fileName: String) : NonSecureStorage(context, fileName) {
    /**
     * Both overrides go through this property. Whatever decrypt throws reaches the caller of
     * getString uncaught.
     */
    private val adapter: EncryptionAdapter = adapter ?: KeystoreEncryptionAdapter(context, fileName)

    override fun write(value: String): String = adapter.encrypt(value)

    override fun read(stored: String): String = adapter.decrypt(stored)
}
