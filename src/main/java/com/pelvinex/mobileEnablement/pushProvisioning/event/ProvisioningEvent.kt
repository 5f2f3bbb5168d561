/*
 * A failure travels as one constant from a closed list, with no message or other data attached.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.event

// Written from its callers (ErrorMapper, TlcmProvisioningFeature, the token-details callbacks): a failure a feature
// plug-in reports, by its code; ErrorMapper turns it into the VPError the app is given.
data class ProvisioningEvent(val eventCode: ProvisioningEventCode)

/**
 * Holds the same eighteen names as VTLErrorType in another order, so converting by name, not by
 * ordinal, keeps the two matched.
 */
enum class ProvisioningEventCode {
    EmptyAppId, DeviceAuthenticationFailed, DeviceRootDetection, HookDetection, PlayIntegrityCheckFailed,
    EmptyEncryptedPayload, InvalidOperationInput, FeatureNotSupported, NetworkFailure, SessionExpired, ApiError,
    InvalidNonce, SDKLockout, TokenNotFound, InvalidRequest, TokenStatusExists, InvalidCardId, PayloadDecryptionFailed
}
