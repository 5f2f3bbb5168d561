/*
 * Adapts the ProvisioningFeature contract onto a lazily created VisaTLCMInterface. Each public
 * request is copied field by field into the matching VTL request object and handed over together
 * with a private listener that wraps the caller's callback. When the interface reports back, the
 * listener translates the outcome: a token detail response becomes a TokenSummaryList, and a
 * VTLError is passed through ErrorMapper.from. Apart from that one interface instance, nothing is
 * kept between calls.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.tlcm

import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.feature.ProvisioningFeature
import com.pelvinex.mobileEnablement.pushProvisioning.callback.TokenDetailsCallback
import com.pelvinex.mobileEnablement.pushProvisioning.feature.UpdateStatusCallback
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenDetailsRequest
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenStatusRequest
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenSummary
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenSummaryList
import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.tlcmFeature.VisaTLCMInterface
import com.pelvinex.mobileEnablement.tlcmFeature.VisaTLCMInterfaceFactory
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLListTokenDetailsRequest
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLTokenDetailsResponse
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLTokenMetaData
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLUpdateTokenStatusRequest

class TlcmProvisioningFeature() : ProvisioningFeature {

    override fun getPluginName(): String {
        return FEATURE_NAME
    }

    /**
     * Created on first use by listTokenDetails2 or updateTokenStatus, not when the feature is
     * constructed. Kotlin's default lazy is synchronized, so the factory runs once per feature
     * instance.
     */
    private val tlcmInterface: VisaTLCMInterface by lazy {
        VisaTLCMInterfaceFactory.createTLCMInterface()
    }

    /**
     * A new listener is created for every request, so each response reaches only the callback that
     * was passed with that request.
     */
    private class TlcmTokenDetailsListener(private val callback: TokenDetailsCallback): VTLTokenDetailsListener{
        override fun listTokenDetailsSuccess(tlcmInterface: VisaTLCMInterface, response: VTLTokenDetailsResponse) {
          callback.getTokenDetailsSuccess(toTokenDetailList(response))
        }

        override fun listTokenDetailsFailure(tlcmInterface: VisaTLCMInterface, error: VTLError) {
            callback.getTokenDetailsFailure(ErrorMapper.from(error))
        }

        companion object {
            /**
             * Appends one TokenSummary per response entry, in iteration order, copying the five
             * fields positionally. An empty response yields an empty list rather than a failure.
             */
            private fun toTokenDetailList(response: VTLTokenDetailsResponse) : TokenSummaryList{
                return TokenSummaryList().also { list ->
                    response.forEach { tokenDetails ->
                        list.add(TokenSummary(
                                        tokenDetails.tokenRequestorId,
                                        tokenDetails.tokenRequestorName,
                                        tokenDetails.tokenReferenceId,
                                        tokenDetails.tokenType,
                                        tokenDetails.tokenStatus ))

                } }
            }
        }

    }

    /**
     * The success path carries no payload, so only the failure path needs mapping.
     */
    private class TlcmUpdateStatusListener(private val callback: UpdateStatusCallback) : VTLUpdateTokenStatusListener {

        override fun updateTokenStatusFailure(tlcmInterface: VisaTLCMInterface, error: VTLError) {
            callback.updateTokenStatusFailure(ErrorMapper.from(error))
        }

        override fun updateTokenStatusSuccess(tlcmInterface: VisaTLCMInterface) {
           callback.updateTokenStatusSuccess()
        }
    }

    /**
     * Returns nothing, and the outcome reaches the caller only through the callback. A null
     * metaData does not fail here: the safe calls pass null leafApp and deviceInfo into
     * VTLTokenMetaData.
     */
    override fun listTokenDetails2(
            tokenDetailsRequest: TokenDetailsRequest,
            callback: TokenDetailsCallback
    ) {
        tlcmInterface.listTokenDetails(
                VTLListTokenDetailsRequest(
                        tokenDetailsRequest.vClientAppId,
                        VTLTokenMetaData(
                                tokenDetailsRequest.metaData?.leafApp,
                                tokenDetailsRequest.metaData?.deviceInfo)
                ),TlcmTokenDetailsListener(callback))
    }

    override fun updateTokenStatus(
            tokenStatusRequest: TokenStatusRequest,
            callback: UpdateStatusCallback){
            // The five fields are passed positionally, so their order must match the
            // VTLUpdateTokenStatusRequest constructor exactly.
            tlcmInterface.updateTokenStatus(
            VTLUpdateTokenStatusRequest(
                    tokenStatusRequest.tokenReferenceId,
                    tokenStatusRequest.tokenRequestorId,
                    tokenStatusRequest.tokenStatus,
                    tokenStatusRequest.tokenNotificationId,
                    tokenStatusRequest.preProvisionedTokenId
            ),
            TlcmUpdateStatusListener(callback)
    )
}

    companion object {
        /**
         * Identifier reported by getPluginName.
         */
        private const val FEATURE_NAME : String = "TLCMPlugFeatureMepProvisioning"
    }

}
