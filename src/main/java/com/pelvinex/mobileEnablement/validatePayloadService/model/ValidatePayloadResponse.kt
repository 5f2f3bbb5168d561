/*
 * A validated payload answers with feature codes, each listing the SupportedPlatform values it
 * works on.
 */
package com.pelvinex.mobileEnablement.validatePayloadService.model

// Written from its callers (TlcmManager): the features a validated payload supports, each on its platforms.
data class ValidatePayloadResponse(val supportedFeatures: List<SupportedFeature>)

data class SupportedFeature(val code: String, val supportivePlatforms: List<SupportedPlatform>)
