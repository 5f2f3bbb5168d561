/*
 * Declares a suspending contract that turns a payload validation request into a
 * ValidatePayloadState wrapping the response.
 */
package com.pelvinex.mobileEnablement.validatePayloadService.orchestrator

import com.pelvinex.mobileEnablement.validatePayloadService.data.ValidatePayloadState
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadRequest
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadResponse

internal interface ValidatePayloadOrchestrator {

    /**
     * Must be called from a coroutine or another suspend function, since it is declared suspend.
     */
    suspend fun validatePayload(request: ValidatePayloadRequest): ValidatePayloadState<ValidatePayloadResponse>
}
