/*
 * Both functions rest on WalletStrings.statusOf, so any change in how it reads a status changes
 * isProvisioned as well.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.status

import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.WalletStrings

// Written from its caller (PushWalletProvisioner), joined to WalletStrings.statusOf, which maps a wallet's status as
// the service sends it: a status is "provisioned" when WalletStrings reads it as AlreadyProvisioned.
object ProvisionStatusMapper {
    fun toProvisionStatus(status: String): VPProvisionStatus = WalletStrings.statusOf(status)

    /**
     * True only when statusOf returns AlreadyProvisioned; every other status gives false.
     */
    fun isProvisioned(status: String): Boolean = toProvisionStatus(status) == VPProvisionStatus.AlreadyProvisioned
}
