/*
 * Declares what a push provisioning provider offers: the Samsung Pay SDK's CardManager and
 * SamsungPay objects for a context, strings for card brand and card type names, and a stored
 * service configuration and issuer name.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.s

import android.content.Context

import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.card.CardManager
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel

/** Interface for push provisioning providers. */
interface PushProvider {
    fun createCardManager(context: Context): CardManager

    fun getCardTypeName(name: String): String

    fun getIssuerName(): String

    fun getCardTypeKey(name: String): String

    fun createSamsungPay(context: Context): SamsungPay

    fun getServiceConfig(): ProvisionModel.CardInfo

    fun setServiceConfig(info: ProvisionModel.CardInfo)

    fun setIssuerName(name: String)
}
