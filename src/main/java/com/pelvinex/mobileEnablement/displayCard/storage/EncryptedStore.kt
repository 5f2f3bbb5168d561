package com.pelvinex.mobileEnablement.displayCard.storage

// The encrypted store StorageProvider.getSecureStorage hands out is SecureStorage, under the name InAppCoreManager gives it.
typealias EncryptedStore = SecureStorage
