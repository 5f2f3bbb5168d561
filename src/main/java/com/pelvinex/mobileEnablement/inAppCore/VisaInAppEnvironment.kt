/*
 * The two environments a VisaInAppConfig can name.
 */
package com.pelvinex.mobileEnablement.inAppCore

enum class VisaInAppEnvironment {
    Sandbox,
    Production
}
