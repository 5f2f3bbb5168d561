package com.pelvinex.mobileEnablement.displayCard.client

import com.pelvinex.mobileEnablement.displayCard.integrity.IntegrityService

// The integrity client is IntegrityService, under the name InAppCoreManager gives it.
typealias IntegrityClient = IntegrityService
