/*
 * The wallets a card can be pushed to, one constant each.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

enum class VPSupportedWalletCode {
    GooglePayPushProvision,
    SamsungPayPushProvision,
    VCEHPushProvision
}
