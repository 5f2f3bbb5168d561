/*
 * Implementors need only write requestNonce. authenticate forwards to it, while refresh and
 * setSession do nothing unless overridden, so a session passed in is discarded by default.
 */
package com.pelvinex.mobileEnablement.displayCard.contract

import com.pelvinex.mobileEnablement.displayCard.appinfo.AppInfo
import com.pelvinex.mobileEnablement.displayCard.appinfo.EncryptedNonce

// Written from its callers: asks the server for a device nonce (NonceController) and hands it to a NonceCallback.
interface NonceProvider {
    fun requestNonce(request: AppInfo)

    /** The same nonce request, made when the card service asks to authenticate the device. */
    fun authenticate(request: AppInfo) = requestNonce(request)

    /** NonceController keeps no session of its own: nothing to refresh or set. */
    fun refresh() {}

    fun setSession(nonce: EncryptedNonce?) {}
}
