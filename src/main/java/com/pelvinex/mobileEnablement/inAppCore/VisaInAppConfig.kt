/*
 * Holds the environment and app id that VisaInAppCore.configure hands to AppConfig.
 */
package com.pelvinex.mobileEnablement.inAppCore

data class VisaInAppConfig(val environment: VisaInAppEnvironment, val appId: String)
