/*
 * Each getService call asks SymbolCache.lookup again, so it returns whatever entry that cache
 * holds at that moment.
 */
package com.pelvinex.mobileEnablement.displayCard.locator

import com.pelvinex.mobileEnablement.displayCard.cache.CacheEntry
import com.pelvinex.mobileEnablement.displayCard.cache.SymbolCache

// Written from its callers: the device's message service, the one SymbolCache keeps (an EncryptedMessageService once enrolled).
object MessageServiceLocator {
    fun getService(): CacheEntry = SymbolCache.lookup()
}
