/*
 * Posts the app's AppInfo as JSON to the base URL plus /device/nonce and parses the answer as
 * EncryptedNonce. The nonce is neither decrypted nor cached here, so each call makes one fresh
 * request.
 */
package com.pelvinex.mobileEnablement.displayCard.repository

import com.pelvinex.mobileEnablement.displayCard.appinfo.AppInfo
import com.pelvinex.mobileEnablement.displayCard.appinfo.EncryptedNonce
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

// Written from its callers: posts the app info for an encrypted device nonce (NonceController; the path is this copy's own).
class NonceRepository(environmentConfig: EnvironmentConfiguration, httpConfig: HttpConfiguration) :
    BaseService(environmentConfig, httpConfig) {

    /**
     * A baseUrl with a trailing slash would yield a double slash before device.
     */
    suspend fun fetchNonce(request: AppInfo): NetworkResult<EncryptedNonce> = dataProvider.post(
        Endpoint(environmentConfig.baseUrl + "/device/nonce"), defaultHeaders,
        Content(JsonUtil.convertObjectToJson(request)), EncryptedNonce::class.java
    )
}
