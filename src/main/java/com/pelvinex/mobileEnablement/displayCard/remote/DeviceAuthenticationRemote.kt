/*
 * GETs a device token from the base URL plus /dms/devices/token and parses
 * DeviceAuthenticationDetails. Its headers come from defaultWithAuthHeaders, which is given the
 * same method and path as the request.
 */
package com.pelvinex.mobileEnablement.displayCard.remote

import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationDetails
import com.pelvinex.mobileEnablement.dms.security.defaultWithAuthHeaders
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

// Written from its callers (DeviceEnrollmentManager): fetches a fresh device token for the enrolled device, the request
// signed by its message client (the path is this copy's own).
class DeviceAuthenticationRemote(environmentConfig: EnvironmentConfiguration, httpConfig: HttpConfiguration) :
    BaseService(environmentConfig, httpConfig) {

    suspend fun fetchDetails(): NetworkResult<DeviceAuthenticationDetails> {
        // The path is held in one variable because it goes both into the URL and into the header
        // builder. Edit it in one place so the two always match.
        val path = "/dms/devices/token"
        return dataProvider.get(
            Endpoint(environmentConfig.baseUrl + path),
            defaultWithAuthHeaders("GET", path),
            DeviceAuthenticationDetails::class.java
        )
    }
}
