package com.pelvinex.mobileEnablement.inAppCore

// Written from its callers (InAppCoreManager, InitializationSuccessAction): what a successful initialization hands on.
data class VICInitResponse(val signedNonce: String)
