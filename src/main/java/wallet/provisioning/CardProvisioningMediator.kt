/*
 * Connects the provisioning flow to VisaProvisioningManager both ways: forward calls configure and
 * initialize the SDK, request supported wallets and start provisioning, while the listener methods
 * pass each result to the registered ProvisioningActions. As a singleton it holds one SDK wrapper
 * and at most one set of actions.
 */
package wallet.provisioning

import android.content.Context
import com.belsavik.mobilebenefits.AppLogger
import javax.inject.Inject
import javax.inject.Singleton
import wallet.provisioning2.SupportedWallet

/**
 * Stands between the provisioning manager and the Visa SDK wrapper: passes the manager's calls to
 * VisaProvisioningManager and the SDK's reports back to the manager's actions.
 */
@Singleton
class CardProvisioningMediator @Inject constructor() : CardProvisioningMediatorListener {
    private val visaProvisioningManager = VisaProvisioningManager()
    /**
     * Null until setCallback runs; every report goes through ?. so none is passed on while it is
     * null.
     */
    private var provisioningActions: ProvisioningActions? = null

    fun setCallback(provisioningActions: ProvisioningActions) {
        // A second call replaces the earlier actions, so only the latest one receives reports.
        this.provisioningActions = provisioningActions
        // The mediator registers itself as listener only here, so results are routed back only
        // after setCallback.
        visaProvisioningManager.setListener(this)
    }

    fun startSdk(activity: Context, environment: String, appId: String) {
        visaProvisioningManager.configure(activity, environment, appId)
    }

    fun initialize() {
        visaProvisioningManager.initialize()
    }

    fun configureSamsung(token: String, serviceId: String, tspIssuerName: String) {
        visaProvisioningManager.requestSupportedWallets(token, serviceId, tspIssuerName)
    }

    fun provisionToWallet(context: Context, walletName: String) {
        visaProvisioningManager.startCardProvisioning(context, walletName)
    }

    override fun onInitialized(signedNonce: String) {
        provisioningActions?.onInitializationSuccess(signedNonce)
    }

    override fun onFailure(description: String, code: String?) {
        provisioningActions?.reportProvisioningError(description, code)
    }

    override fun onSupportedWallets(wallets: List<SupportedWallet>) {
        provisioningActions?.onWalletsLoaded(wallets)
    }

    override fun onAddCardResult(addCardResult: AddCardResult) {
        // Success maps to Success; a failure keeps its message but gets no code, unlike
        // onCardProvisioningFailure, which passes the SDK's code on to reportAddCardFailure.
        val status = when (addCardResult) {
            AddCardResult.AddCardSuccess -> AddCardToWalletStatus.Success
            is AddCardResult.AddCardFailure -> AddCardToWalletStatus.Error(addCardResult.message)
        }
        provisioningActions?.onAddCardToWalletStatus(status)
    }

    override fun onCardProvisioningFailure(description: String, code: String?) {
        provisioningActions?.reportAddCardFailure(description, code)
    }

    override fun logError(message: String) {
        AppLogger.error(CardProvisioningMediator::class.simpleName, message)
    }
}
