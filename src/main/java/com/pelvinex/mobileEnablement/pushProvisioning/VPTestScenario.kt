/*
 * Each constant selects one Sandbox handler in BaseProvisioningHandler.Companion.wrapListener:
 * either the fixed wallet list, or a card failure for one wallet code.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

// Written from its callers (VisaPushProvisioningInterfaceFactory, the callbacks' test-scenario handlers): the
// outcomes an app may ask the SDK to play in Sandbox.
enum class VPTestScenario {
    GetWalletsSuccess,
    GooglePayCardProvisioningFailed,
    SamsungPayCardProvisioningFailed,
    ClickToPayProvisioningFailed
}
