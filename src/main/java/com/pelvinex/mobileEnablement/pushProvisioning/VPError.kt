package com.pelvinex.mobileEnablement.pushProvisioning

data class VPError(val code: String?, val description: String, val correlationId: String)
