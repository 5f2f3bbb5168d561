package com.pelvinex.mobileEnablement.displayCard.integrity

import com.pelvinex.mobileEnablement.displayCard.factory.IntegrityServiceFactory

// The integrity client factory is IntegrityServiceFactory, under the name InAppCoreManager gives it.
typealias IntegrityClientFactory = IntegrityServiceFactory
