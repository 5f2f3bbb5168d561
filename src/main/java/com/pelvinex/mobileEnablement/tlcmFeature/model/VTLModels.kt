/*
 * Plain data types: both requests carry an encrypted payload beside the token they concern,
 * VTLError pairs a status code kept as text with a VTLErrorType, and the enum holds a fixed
 * description for each error kind.
 */
package com.pelvinex.mobileEnablement.tlcmFeature.model

// Written from its callers (TlcmManager, TlcmProvisioningFeature, ErrorMapper, InitialisationListenerAdapter): the
// token lifecycle requests, the token list answer, its errors and the error body the service sends.
data class VTLListTokenDetailsRequest(val encPayload: String, val tokenMetaData: VTLTokenMetaData?)

data class VTLTokenMetaData(val clientWalletAccountId: String?, val tokenLast4: String?)

/**
 * operationType and operationReason are Ints here, while ApplyTokenLifeCycleRequest holds them as
 * Strings, so passing one on to the other needs a conversion.
 */
data class VTLUpdateTokenStatusRequest(
    val tokenReferenceId: String,
    val tokenRequestorId: String,
    val operationType: Int,
    val operationReason: Int,
    val encPayload: String
)

data class VTLTokenDetails(
    val tokenRequestorId: String?,
    val tokenRequestorName: String?,
    val tokenReferenceId: String?,
    val tokenType: String?,
    val tokenStatus: String?
)

/**
 * A concrete subclass, like TokenSummaryList, so the list type can be named by a plain Class
 * object.
 */
class VTLTokenDetailsResponse : ArrayList<VTLTokenDetails>()

/**
 * correlationId and reason default to null, so statusCode, description and errorType alone make a
 * complete error.
 */
data class VTLError(
    val statusCode: String?,
    val description: String?,
    val errorType: VTLErrorType,
    val correlationId: String? = null,
    val reason: String? = null
)

enum class VTLErrorType(val description: String) {
    ApiError("The service could not complete the request"),
    DeviceAuthenticationFailed("The device could not be authenticated"),
    DeviceRootDetection("The device is rooted"),
    EmptyAppId("No app id is configured"),
    EmptyEncryptedPayload("The request carries no encrypted card data"),
    FeatureNotSupported("Token lifecycle management is not supported"),
    HookDetection("A hooking framework was found on the device"),
    InvalidCardId("The card id is not valid"),
    InvalidNonce("The nonce is not valid"),
    InvalidOperationInput("The token operation input is not valid"),
    InvalidRequest("The token request is not valid"),
    NetworkFailure("No network connection"),
    PayloadDecryptionFailed("The card data could not be decrypted"),
    PlayIntegrityCheckFailed("The device failed the integrity check"),
    SDKLockout("Token lifecycle management is locked for now"),
    SessionExpired("The session has expired"),
    TokenNotFound("The token was not found"),
    TokenStatusExists("The token already has this status");

    /**
     * code is the constant's name, so SDKLockout gives "SDKLockout"; renaming a constant changes
     * the code callers see.
     */
    val code: String get() = name
}

data class APIErrorDetail(val reason: String?)
