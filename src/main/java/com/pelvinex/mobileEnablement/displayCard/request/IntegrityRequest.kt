package com.pelvinex.mobileEnablement.displayCard.request

import com.pelvinex.mobileEnablement.displayCard.verification.PlayIntegrityRequestConfig

// The integrity request is PlayIntegrityRequestConfig, under the name InAppCoreManager gives it.
typealias IntegrityRequest = PlayIntegrityRequestConfig
