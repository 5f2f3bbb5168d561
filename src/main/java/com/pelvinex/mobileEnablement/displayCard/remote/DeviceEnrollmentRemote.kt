/*
 * Posts a DeviceEnrollRequest as JSON to the base URL plus /dms/devices, with the default headers,
 * and parses DeviceEnrollResponse. It keeps no state beyond what BaseService holds, so one
 * instance can serve repeated enrollments.
 */
package com.pelvinex.mobileEnablement.displayCard.remote

import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollRequest
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollResponse
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

// Written from its callers (DeviceEnrollmentManager): posts the device enrollment to the device management service
// (the path is this copy's own; the SDK's is not shown).
class DeviceEnrollmentRemote(environmentConfig: EnvironmentConfiguration, httpConfig: HttpConfiguration) :
    BaseService(environmentConfig, httpConfig) {

    /**
     * The URL is plain concatenation, so a baseUrl ending in a slash would put a double slash
     * before dms.
     */
    suspend fun enroll(request: DeviceEnrollRequest): NetworkResult<DeviceEnrollResponse> = dataProvider.post(
        Endpoint(environmentConfig.baseUrl + "/dms/devices"), defaultHeaders,
        Content(JsonUtil.convertObjectToJson(request)), DeviceEnrollResponse::class.java
    )
}
