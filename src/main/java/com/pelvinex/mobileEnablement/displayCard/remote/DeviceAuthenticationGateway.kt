/*
 * Posts a DeviceAuthenticationRequest as JSON to the base URL plus /dms/devices/authenticate and
 * parses DeviceAuthenticationDetails. Callers that need the response headers take them from the
 * returned NetworkResult, which carries them beside the parsed body.
 */
package com.pelvinex.mobileEnablement.displayCard.remote

import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationDetails
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationRequest
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

// Written from its callers (DeviceEnrollmentManager): posts the enrolled device's authentication request; the answer's
// headers carry the signed ticket DeviceEnrollManager verifies (the path is this copy's own).
class DeviceAuthenticationGateway(environmentConfig: EnvironmentConfiguration, httpConfig: HttpConfiguration) :
    BaseService(environmentConfig, httpConfig) {

    /**
     * Uses the plain defaultHeaders, unlike DeviceAuthenticationRemote, which builds its headers
     * with defaultWithAuthHeaders.
     */
    suspend fun authenticate(request: DeviceAuthenticationRequest): NetworkResult<DeviceAuthenticationDetails> =
        dataProvider.post(
            Endpoint(environmentConfig.baseUrl + "/dms/devices/authenticate"), defaultHeaders,
            Content(JsonUtil.convertObjectToJson(request)), DeviceAuthenticationDetails::class.java
        )
}
