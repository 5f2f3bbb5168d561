/*
 * Each constant pairs fixed description text with a code taken from the constant's own name.
 * Renaming a constant therefore changes the code apps receive; for example, SessionExpired reports
 * the code "SessionExpired".
 */
package com.pelvinex.mobileEnablement.pushProvisioning

// Written from its callers (ErrorMapper, the provisioning callbacks and the featureModuleCore steps): the kinds of a
// push-provisioning failure, each with the code and description a VPError carries to the app.
enum class VPErrorType(val description: String) {
    /**
     * Declaration order sets the ordinals and the order of values(). Reordering the constants
     * changes those, but every code stays the same.
     */
    ApiError("The service could not complete the request"),
    CancelledByUser("The user cancelled provisioning"),
    DeviceAuthenticationFailed("The device could not be authenticated"),
    DeviceRootDetection("The device is rooted"),
    EmptyAppId("No app id is configured"),
    EmptyEncryptedPayload("The request carries no encrypted card data"),
    HookDetection("A hooking framework was found on the device"),
    InvalidCardId("The card id is not valid"),
    InvalidInfo("The request information is not valid"),
    InvalidNonce("The nonce is not valid"),
    NetworkFailure("No network connection"),
    NoBrowserFound("No browser is installed"),
    NoWallets("No wallet is available for this card"),
    PayloadDecryptionFailed("The card data could not be decrypted"),
    PlayIntegrityCheckFailed("The device failed the integrity check"),
    ProvisioningNotAllowed("Provisioning is not allowed for this card"),
    SDKLockout("Provisioning is locked for now"),
    SessionExpired("The session has expired"),
    TLCMFeatureNotSupported("Token lifecycle management is not supported"),
    TLCMInvalidOperationInput("The token operation input is not valid"),
    TLCMInvalidRequest("The token request is not valid"),
    TLCMTokenNotFound("The token was not found"),
    TLCMTokenStatusExists("The token already has this status"),
    UnknownErrorOccured("An unknown error occurred"),
    WalletProvisioningError("The wallet could not add the card"),
    WalletProvisioningInconclusive("The wallet did not confirm the card");

    /**
     * Computed from name on each read, so it always matches the constant and takes no space in
     * each instance.
     */
    val code: String get() = name
}
