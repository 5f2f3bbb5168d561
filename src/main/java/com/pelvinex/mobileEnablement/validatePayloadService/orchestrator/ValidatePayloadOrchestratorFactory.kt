/*
 * Internal, so only this module can call it; each call builds a new
 * ValidatePayloadOrchestratorImpl from the two configurations and returns it typed as the
 * interface.
 */
package com.pelvinex.mobileEnablement.validatePayloadService.orchestrator

import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

// Written from its caller (TlcmManager): makes the payload orchestrator for the SDK's settings.
internal object ValidatePayloadOrchestratorFactory {
    fun createValidatePayloadOrchestrator(
        environmentConfiguration: EnvironmentConfiguration,
        httpConfiguration: HttpConfiguration
    ): ValidatePayloadOrchestrator = ValidatePayloadOrchestratorImpl(environmentConfiguration, httpConfiguration)
}
