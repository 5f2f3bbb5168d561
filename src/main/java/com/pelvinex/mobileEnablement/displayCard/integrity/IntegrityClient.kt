package com.pelvinex.mobileEnablement.displayCard.integrity

import com.pelvinex.mobileEnablement.displayCard.factory.IntegrityServiceFactory

// The integrity client and its factory are IntegrityService and IntegrityServiceFactory, under the names InAppCoreManager gives them.
typealias IntegrityClient = IntegrityService

typealias IntegrityClientFactory = IntegrityServiceFactory
