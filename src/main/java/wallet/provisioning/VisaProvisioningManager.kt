/*
 * Bridges the push-provisioning SDK to a mediator listener by configuring the SDK, creating its
 * provisioning interface with itself as listener, and forwarding each callback as a success,
 * failure, nonce or wallet list. Call setListener first so no event or configuration error is
 * dropped, then configure and initialize. Requests made before initialize find a null interface
 * and do nothing.
 */
package wallet.provisioning

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.belsavik.mobilebenefits.AppLogger
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppConfig
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCore
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreApplicationObserver
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppEnvironment
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPReason
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import wallet.provisioning2.toSupportedWallet

internal class VisaProvisioningManager : VisaPushProvisioningListener {
    /**
     * Null until initialize runs; both request methods reach it through a safe call and are
     * skipped while it is null.
     */
    private var provisioningInterface: VisaPushProvisioningInterface? = null
    private var listener: CardProvisioningMediatorListener? = null
    private var isProduction = false

    /**
     * One wallet entry marked ready to provision, with empty strings and a false flag, used
     * outside production.
     */
    private fun defaultWallets(): List<VPSupportedWallet> {
        return listOf(
            VPSupportedWallet(
                VPSupportedWalletCode.SamsungPayPushProvision,
                VPProvisionStatus.ReadyToProvision,
                "SAMSUNG",
                VPReason(""),
                "",
                "",
                false,
            )
        )
    }

    fun configure(context: Context, environment: String, appId: String) {
        try {
            // Set before valueOf, so it is assigned even when the environment name is rejected;
            // only the exact string Production counts.
            isProduction = environment == "Production"
            // valueOf throws for a name that is not an enum constant, and the catch turns that
            // into a logged error.
            val config = VisaInAppConfig(VisaInAppEnvironment.valueOf(environment), appId)
            VisaInAppCore.configure(context, config)
            ProcessLifecycleOwner.get().lifecycle.addObserver(VisaInAppCoreApplicationObserver())
        } catch (e: Exception) {
            // Reported only if setListener ran earlier; otherwise the failure is lost.
            listener?.logError("An error occurred configuring Visa provisioning: ${e.message}")
        }
    }

    fun requestSupportedWallets(
        encryptedCardData: String,
        serviceId: String,
        tspIssuerName: String
    ) {
        val params = mapOf(
            ProvisioningParams.SERVICE_ID to serviceId,
            ProvisioningParams.TSP_ISSUER_NAME to tspIssuerName
        )
        val data = VPSupportedWalletRequest(encryptedCardData, params)

        provisioningInterface?.getSupportedWallets(data)
    }

    fun setListener(cardProvisioningMediatorListener: CardProvisioningMediatorListener) {
        this.listener = cardProvisioningMediatorListener
    }

    override fun cardProvisioningFailure(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        error: VPError
    ) {
        listener?.onCardProvisioningFailure(error.description, error.code)
    }

    override fun cardProvisioningSuccess(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        response: VPCardProvisioningResponse
    ) {
        listener?.onAddCardResult(AddCardResult.AddCardSuccess)
    }

    override fun initializationFailure(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        error: VPError
    ) {
        // Logs the whole error but forwards only its description and code.
        AppLogger.error("VDESDK_INIT_ERR", error.toString())
        listener?.onFailure(error.description, error.code)
    }

    override fun initializationSuccess(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        response: VPInitResponse
    ) {
        // runCatching keeps a throwing toString from aborting the callback, so the nonce is still
        // forwarded and the log gets an empty string.
        AppLogger.info("VDESDK_INIT", runCatching { response.toString() }.getOrDefault(""))
        listener?.onInitialized(response.signedNonce)
    }

    override fun supportedWalletFailure(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        error: VPError
    ) {
        listener?.onFailure(error.description, error.code)
    }

    override fun supportedWalletSuccess(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        response: VPSupportedWalletResponse
    ) {
        // With any environment other than Production, the response is ignored and the listener
        // always gets the single default entry, even if the SDK listed none or several.
        val wallets = if (isProduction) response.wallets else defaultWallets()

        listener?.onSupportedWallets(wallets.map { it.toSupportedWallet() })
    }

    fun initialize() {
        // Passing this makes the overridden callbacks above the receiver of the interface's
        // results.
        provisioningInterface =
            VisaPushProvisioningInterfaceFactory.createPushProvisioningInterface(this)
        provisioningInterface?.initialize()
    }

    /**
     * The wallet code is fixed to the same one used in defaultWallets, and only the name varies.
     * Nothing happens if initialize has not run.
     */
    fun startCardProvisioning(context: Context, walletName: String) {
        val cardParams = VPCardProvisioningRequest(
            VPSupportedWalletCode.SamsungPayPushProvision,
            walletName
        )
        provisioningInterface?.startCardProvisioning(context, cardParams)
    }
}
