package com.pelvinex.mobileEnablement.displayCard.verification

// Written from its callers: what an integrity check is asked for (InAppCoreManager builds it as app id, client id, package).
data class PlayIntegrityRequestConfig(val appId: String, val deviceId: String, val packageName: String)
