/*
 * Builds a token-list request by encrypting a ListTokensRequest, posting it to a URL assembled
 * from the environment configuration, and decoding the encrypted reply into a ListTokenResponse.
 * The public listTokens delegates to the private fetchTokens, which does all the work in one post
 * call. The header is computed from createAuthHeader over the path alone.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.tokens

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.security.createAuthHeader
import com.pelvinex.mobileEnablement.dms.security.decode
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokensRequest
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

class ListTokensService(
    environmentConfig: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : BaseService(environmentConfig, httpConfiguration) {
    /**
     * The post is typed as BaseEncDataModel, the encrypted envelope, and decode then yields
     * ListTokenResponse, so callers only see the decoded type.
     */
    private suspend fun fetchTokens(listTokensRequest: ListTokensRequest) = dataProvider.post<BaseEncDataModel>(
        endpoint = Endpoint(
            url = buildString {
                // The base URL is followed by the same path parts that the auth header's uri
                // appends, so edits here need matching edits there.
                append(environmentConfig.baseUrl)
                append(environmentConfig.apiProductPath)
                append("")
                append(environmentConfig.externalAppId)
                append("")
            },
        ),
        headers = defaultHeaders.newBuilder().add(
            name = "".intern(),
            value = createAuthHeader(
                "".intern(),
                // The auth header is computed over the path only, without the base URL
                uri = buildString {
                    append(environmentConfig.apiProductPath)
                    append("")
                    append(environmentConfig.externalAppId)
                    append("")
                },
            ),
        ).build(),
        content = encryptBody(
            requestObject = listTokensRequest,
        ),
        type = object : TypeToken<BaseEncDataModel>() {}.type,
    ).decode(ListTokenResponse::class.java)

    /**
     * Suspends until the post and decode complete, adding nothing beyond forwarding the request.
     */
    suspend fun listTokens(listTokensRequest: ListTokensRequest) = fetchTokens(
        listTokensRequest = listTokensRequest,
    )
}
