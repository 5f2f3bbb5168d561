/*
 * Posts a GetNonceRequest as JSON to the base URL plus /integrity/nonce, with the default headers
 * from BaseService. The answer is parsed into GetNonceResponse, whose single field is the nonce.
 */
package com.pelvinex.mobileEnablement.displayCard.network2

import com.pelvinex.mobileEnablement.displayCard.verification.GetNonceRequest
import com.pelvinex.mobileEnablement.displayCard.verification.GetNonceResponse
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

// Written from its callers: posts the integrity nonce request (the path is this copy's own; the SDK's is not shown).
class NonceApi(environmentConfig: EnvironmentConfiguration, httpConfig: HttpConfiguration) :
    BaseService(environmentConfig, httpConfig) {

    /**
     * The URL is plain concatenation, so baseUrl must not end in a slash. A base ending in /api
     * gives .../api/integrity/nonce; a base ending in /api/ would double the slash.
     */
    suspend fun getNonce(request: GetNonceRequest): NetworkResult<GetNonceResponse> = dataProvider.post(
        Endpoint(environmentConfig.baseUrl + "/integrity/nonce"), defaultHeaders,
        Content(JsonUtil.convertObjectToJson(request)), GetNonceResponse::class.java
    )
}
