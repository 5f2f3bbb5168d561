/*
 * Names why initialization can fail: an empty app id, root or hook detection, a failed integrity
 * check, or failed device registration, authentication or authorization.
 */
package com.pelvinex.mobileEnablement.inAppCore

// Written from its callers (InAppCoreManager, InAppCoreInitializer, ErrorFactory): the kinds of an initialization failure.
enum class VICErrorType {
    EmptyAppId,
    DeviceRootDetection,
    HookDetection,
    PlayIntegrityCheckFailed,
    DeviceRegistrationFailed,
    DeviceAuthenticationFailed,
    DeviceAuthorizationFailed
}
