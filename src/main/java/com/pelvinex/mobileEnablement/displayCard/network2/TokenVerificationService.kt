/*
 * Posts a VerifyTokenRequest (token, nonce and reference) as JSON to the base URL plus
 * /integrity/verify, with the default headers. Because the response type is Any, callers learn
 * whether the call succeeded, not a typed answer.
 */
package com.pelvinex.mobileEnablement.displayCard.network2

import com.pelvinex.mobileEnablement.displayCard.verification.VerifyTokenRequest
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

// Written from its callers: posts the Play Integrity token for the server to verify (the path is this copy's own).
class TokenVerificationService(environmentConfig: EnvironmentConfiguration, httpConfig: HttpConfiguration) :
    BaseService(environmentConfig, httpConfig) {

    /**
     * As with the other services, baseUrl and the path are joined with no separator added.
     */
    suspend fun verifyToken(request: VerifyTokenRequest): NetworkResult<Any> = dataProvider.post(
        Endpoint(environmentConfig.baseUrl + "/integrity/verify"), defaultHeaders,
        Content(JsonUtil.convertObjectToJson(request)), Any::class.java
    )
}
