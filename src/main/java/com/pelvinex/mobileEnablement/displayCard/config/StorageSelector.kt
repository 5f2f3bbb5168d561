/*
 * Picks the DeviceInfo store: ConfigStrings when SecurityChecker asks for fallback storage,
 * otherwise a DisplayCardSessionStore over StorageProvider's secure storage.
 */
package com.pelvinex.mobileEnablement.displayCard.config

import android.content.Context
import com.pelvinex.mobileFoundation.storage.StorageProvider
import security.SecurityChecker

class StorageSelector {
    companion object Factory {
        fun create(context: Context): DeviceInfo =
            if (SecurityChecker.from(context).useFallbackStorage()) ConfigStrings()
            else DisplayCardSessionStore(StorageProvider.getSecureStorage(context))
    }
}
