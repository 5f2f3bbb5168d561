/*
 * Validates a payload by passing the request to a network service built from the environment and
 * HTTP settings, then maps the NetworkResult onto a ValidatePayloadState. Success results and
 * failure errors are logged before being wrapped, while an empty success becomes an empty state
 * without logging.
 */
package com.pelvinex.mobileEnablement.validatePayloadService.orchestrator

import com.pelvinex.mobileEnablement.displayCard.u.ValidatePayloadService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.validatePayloadService.data.ValidatePayloadState
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadRequest
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadResponse
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

internal class ValidatePayloadOrchestratorImpl internal constructor(
    environmentConfiguration: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : ValidatePayloadOrchestrator {

    /**
     * Built once per orchestrator, and the constructor arguments are not kept as fields, so every
     * call reuses this one service.
     */
    private val validatePayloadService =
        ValidatePayloadService(environmentConfiguration, httpConfiguration)

    override suspend fun validatePayload(request: ValidatePayloadRequest): ValidatePayloadState<ValidatePayloadResponse> {

        // Suspends until the service replies, and the smart-cast subject lets each branch read
        // result or error directly.
        when (val validatePayloadResponse = validatePayloadService.validatePayload(request)) {
            is NetworkResult.Success -> {
                // Concatenating with an empty string logs the value's toString text.
                Logger.log("" + validatePayloadResponse.result)
                return ValidatePayloadState.success(validatePayloadResponse.result)
            }

            is NetworkResult.SuccessEmpty -> {
                // No body came back, so there is nothing to log or wrap.
                return ValidatePayloadState.empty()
            }

            is NetworkResult.Failure -> {
                Logger.log("" + validatePayloadResponse.error)
                return ValidatePayloadState.failed(validatePayloadResponse.error)
            }
        }

    }
}
