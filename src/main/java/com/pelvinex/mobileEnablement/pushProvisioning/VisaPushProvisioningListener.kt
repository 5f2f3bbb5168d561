/*
 * One success callback and one failure callback for each interface operation. Each receives the
 * interface that answered, and failures carry a VPError rather than an exception.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

interface VisaPushProvisioningListener {
    fun initializationSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPInitResponse)

    fun initializationFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError)

    fun supportedWalletSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPSupportedWalletResponse)

    fun supportedWalletFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError)

    fun cardProvisioningSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPCardProvisioningResponse)

    fun cardProvisioningFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError)
}
