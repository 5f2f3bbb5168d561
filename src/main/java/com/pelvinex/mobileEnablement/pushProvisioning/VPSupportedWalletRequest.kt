/*
 * An encrypted card payload, with extra string parameters, for the wallet query.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPSupportedWalletRequest(val encPayload: String, val params: Map<String, String>)
