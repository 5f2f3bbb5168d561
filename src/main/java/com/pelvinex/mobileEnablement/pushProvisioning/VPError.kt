/*
 * The error handed to app listeners, with its type, code, description and correlation id.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPError(val type: VPErrorType, val code: String, val description: String, val correlationId: String)
