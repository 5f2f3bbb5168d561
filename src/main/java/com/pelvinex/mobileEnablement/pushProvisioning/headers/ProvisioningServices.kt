/*
 * Every service here is a HeaderProvider whose calls all run through the private postToService, so
 * each request is a POST to a path built the same way and comes back as a NetworkResult of the
 * caller's model class. The helper joins the product path, a per-service segment and the external
 * app id, copies the provider's headers, appends the auth headers made for that same path, and
 * passes everything to postEncrypted. Classes without calls only carry the provider's setup, and
 * EncryptionService can also be had through its companion, which defers to
 * EncryptionServiceLookup.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.headers

import com.pelvinex.mobileEnablement.dms.security.defaultWithAuthHeaders
import com.pelvinex.mobileEnablement.dms.security.postEncrypted
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel.EncryptionServiceLookup
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

// Written from their callers (ServiceFactory, WalletProvisionViewModel, EncryptionServiceLookup, ProvisionViewModelFactory,
// PushWalletProvisioner, the confirm-provisioning step): the push-provisioning services ServiceFactory makes. Each
// posts its encrypted request to the product path as SamsungEncryptPayloadService does; the SDK's own path segments
// are hidden, so each segment here is named after its service.
enum class ServiceType {
    SAMSUNG_ENCRYPT_PAYLOAD, CHECK_ELIGIBILITY, GOOGLE_ENCRYPT_PAYLOAD, ANDROID_CONFIRM_PROVISIONING, ANDROID_WALLETS,
    SEND_PROVISION_REQUEST, GET_PROVISION_STATUS, VCEH_ENCRYPT_PAYLOAD
}

/**
 * Segments begin and end with a slash because they sit between the product path and the app id:
 * with "/api" and "app1", the segment "/wallets/" yields "/api/wallets/app1". The one path string
 * feeds both the auth headers and the post, so the two always agree.
 */
private suspend fun <T> HeaderProvider.postToService(segment: String, request: Any, answer: Class<T>): NetworkResult<T> {
    val path = environmentConfig.apiProductPath + segment + environmentConfig.externalAppId
    // Auth headers are appended to a copy of the provider's headers, never replacing them, so a
    // name present in both is sent twice with both values.
    return postEncrypted(path, request, answer, headers.newBuilder().also { builder ->
        defaultWithAuthHeaders("POST", path).toMultimap().forEach { (name, values) -> values.forEach { builder.add(name, it) } }
    }.build())
}

/**
 * Neither this class nor the next adds a call; each is just a HeaderProvider built from the two
 * configurations.
 */
class CheckEligibilityService(environmentConfiguration: EnvironmentConfiguration, httpConfiguration: HttpConfiguration) :
    HeaderProvider(environmentConfiguration, httpConfiguration)

class GooglePayloadEncryptService(environmentConfiguration: EnvironmentConfiguration, httpConfiguration: HttpConfiguration) :
    HeaderProvider(environmentConfiguration, httpConfiguration)

class AndroidConfirmProvisioningService(environmentConfiguration: EnvironmentConfiguration, httpConfiguration: HttpConfiguration) :
    HeaderProvider(environmentConfiguration, httpConfiguration) {
    suspend fun confirmProvisioning(request: ProvisionModel.Request): NetworkResult<Any> =
        postToService("/provisioning/confirm/", request, Any::class.java)
}

class AndroidWalletsService(environmentConfiguration: EnvironmentConfiguration, httpConfiguration: HttpConfiguration) :
    HeaderProvider(environmentConfiguration, httpConfiguration) {
    suspend fun getWallets(request: ProvisionModel.WalletRequest): NetworkResult<ProvisionModel.WalletList> =
        postToService("/wallets/", request, ProvisionModel.WalletList::class.java)
}

class ProvisionRepository(environmentConfiguration: EnvironmentConfiguration, httpConfiguration: HttpConfiguration) :
    HeaderProvider(environmentConfiguration, httpConfiguration) {
    suspend fun createProvision(request: ProvisionModel.ProvisionRequest): NetworkResult<ProvisionModel.ProvisionResponse> =
        postToService("/provisions/", request, ProvisionModel.ProvisionResponse::class.java)
}

class GetProvisionStatusService(environmentConfiguration: EnvironmentConfiguration, httpConfiguration: HttpConfiguration) :
    HeaderProvider(environmentConfiguration, httpConfiguration) {
    /**
     * The id is wrapped in a one-entry map keyed provisionId, so the body has that single field
     * and needs no model class.
     */
    suspend fun getProvisionStatus(provisionId: String): NetworkResult<ProvisionModel.ProvisionStatusResponse> =
        postToService("/provisions/status/", mapOf("provisionId" to provisionId), ProvisionModel.ProvisionStatusResponse::class.java)
}

class EncryptionService(environmentConfiguration: EnvironmentConfiguration, httpConfiguration: HttpConfiguration) :
    HeaderProvider(environmentConfiguration, httpConfiguration) {
    suspend fun fetchWalletUrl(request: ProvisionModel.WalletUrlRequest): NetworkResult<ProvisionModel.WalletUrlResponse> =
        postToService("/wallets/url/", request, ProvisionModel.WalletUrlResponse::class.java)

    companion object {
        fun create(): EncryptionService = EncryptionServiceLookup().invoke()
    }
}
