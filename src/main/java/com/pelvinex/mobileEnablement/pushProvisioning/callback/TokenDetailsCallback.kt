/*
 * Each request has one of two outcomes: the card's TokenSummaryList on success, or a
 * ProvisioningEvent that describes the failure.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback

import com.pelvinex.mobileEnablement.pushProvisioning.event.ProvisioningEvent
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenSummaryList

// Written from its callers (TlcmProvisioningFeature, TlcmTokenDetailsCallback): told the card's token list or why
// it could not be had.
interface TokenDetailsCallback {
    fun getTokenDetailsSuccess(response: TokenSummaryList)

    fun getTokenDetailsFailure(error: ProvisioningEvent)
}
