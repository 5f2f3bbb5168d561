/*
 * Sends a ValidatePayloadRequest through postEncrypted to the product path plus payload/validate
 * and parses ValidatePayloadResponse. It builds no Endpoint or headers itself, and uses
 * apiProductPath rather than baseUrl.
 */
package com.pelvinex.mobileEnablement.displayCard.u

import com.pelvinex.mobileEnablement.dms.security.postEncrypted
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadRequest
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadResponse
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

// Written from its callers (ValidatePayloadOrchestratorImpl): posts the encrypted payload to validate, signed as the
// other card services sign theirs (ListTokensService); the path is this copy's own, the SDK's is not shown.
class ValidatePayloadService(
    environmentConfig: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : BaseService(environmentConfig, httpConfiguration) {
    suspend fun validatePayload(request: ValidatePayloadRequest): NetworkResult<ValidatePayloadResponse> =
        postEncrypted(environmentConfig.apiProductPath + "payload/validate", request, ValidatePayloadResponse::class.java)
}
