/*
 * The wallet's provisioning status, returned when a card is provisioned.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPCardProvisioningResponse(val status: VPProvisionStatus)
