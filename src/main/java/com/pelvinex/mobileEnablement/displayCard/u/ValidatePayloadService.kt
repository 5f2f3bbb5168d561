package com.pelvinex.mobileEnablement.displayCard.u

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.security.createAuthHeader
import com.pelvinex.mobileEnablement.dms.security.decode
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadRequest
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadResponse
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

// Written from its callers (ValidatePayloadOrchestratorImpl): posts the encrypted payload to validate, signed as the
// other card services sign theirs (ListTokensService); the path is this copy's own, the SDK's is not shown.
class ValidatePayloadService(
    environmentConfig: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : BaseService(environmentConfig, httpConfiguration) {
    suspend fun validatePayload(request: ValidatePayloadRequest): NetworkResult<ValidatePayloadResponse> {
        val path = environmentConfig.apiProductPath + "payload/validate"
        return dataProvider.post<BaseEncDataModel>(
            endpoint = Endpoint(environmentConfig.baseUrl + path),
            headers = defaultHeaders.newBuilder()
                .add(KEY_AUTHORIZATION_HEADER, createAuthHeader("POST", uri = path)).build(),
            content = encryptBody(requestObject = request),
            type = object : TypeToken<BaseEncDataModel>() {}.type,
        ).decode(ValidatePayloadResponse::class.java)
    }
}
