/*
 * Sends a token lifecycle change through postEncrypted and returns its NetworkResult of
 * StatusUpdateResponse. The URL joins the environment's product path, a fixed lifecycle segment
 * and the external app id.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.api

import com.pelvinex.mobileEnablement.dms.security.postEncrypted
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ApplyTokenLifeCycleRequest
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import network.StatusUpdateResponse

// Written from its caller (TlcmManager): posts a token status change, encrypted, as ListTokensService posts the token
// list request; the SDK's own path segment is hidden, so the one here is named after the call.
class ApplyTokenApi(
    environmentConfig: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : BaseService(environmentConfig, httpConfiguration) {
    /**
     * With apiProductPath "/api" and externalAppId "app1", the path is
     * "/api/tokens/lifecycle/app1". A product path that ends in "/" would give a doubled slash.
     */
    suspend fun apply(request: ApplyTokenLifeCycleRequest): NetworkResult<StatusUpdateResponse> =
        postEncrypted(environmentConfig.apiProductPath + "/tokens/lifecycle/" + environmentConfig.externalAppId,
            request, StatusUpdateResponse::class.java)
}
