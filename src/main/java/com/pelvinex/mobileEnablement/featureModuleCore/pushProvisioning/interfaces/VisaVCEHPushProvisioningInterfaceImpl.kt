/*
 * Every coroutine starts in a Main-dispatcher scope, except the listener path of
 * fetchSupportedWallets, which runs on an IO scope and hands its list back through a
 * CompletableDeferred. The object holds state that the steps read and write. The host context is
 * set by initialize, startCardProvisioning, updateContext and storeContext, and hostContext falls
 * back to the application context. The last wallet request must be stored by getSupportedWallets
 * or logSupportedWalletRequest before startSamsungPayProvisioning reads it. The session manager's
 * id tags wallet fetches and the confirmation log. The in-app core, the wallet steps and
 * ListenerHolder all call back into this object, so results reach the caller's
 * VisaPushProvisioningListener or the per-call wallet and token-details listeners.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.content.Context
import android.content.Intent
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.onSpinnerResumeCalled as resumeSpinner
import com.pelvinex.mobileEnablement.inAppCore.VICError
import com.pelvinex.mobileEnablement.inAppCore.VICInitResponse
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileEnablement.module.inAppCore.ApplicationContextProvider
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks.WalletFetchListener
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks2.ListenerHolder
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks2.ProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.headers.AndroidConfirmProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.headers.SamsungEncryptPayloadService
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ServiceType
import com.pelvinex.mobileEnablement.pushProvisioning.callback.SamsungPayWallet
import com.pelvinex.mobileEnablement.pushProvisioning.callback.TokenLabel
import com.pelvinex.mobileEnablement.pushProvisioning.s.ProviderFactory
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenSummaryList
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Written from its callers (VisaPushProvisioningInterfaceFactory and the steps of this folder, which it runs in turn):
// the push-provisioning interface. Initializing runs the in-app core and then InitializationSuccessAction or
// InitializationFailureAction; the supported wallets are fetched through SupportedWalletsRunner (or FetchSupportedWallets
// for an empty payload), FetchSupportedWalletsCoroutine and PushWalletProvisioner, answered by
// sendGetWalletsSuccessCallback / SendGetWalletsFailureCallback; provisioning runs StartProvisioningContinuation.
class VisaVCEHPushProvisioningInterfaceImpl(val listener: VisaPushProvisioningListener) :
    VisaPushProvisioningInterface, VisaInAppCoreListener, ProvisioningListener {

    /**
     * Launches here start on the main thread; a step runs elsewhere only where it switches context
     * itself.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Null until initialize or a start call sets it; hostContext covers the null case.
     */
    private var context: Context? = null
    private var provisioningRequest: VPCardProvisioningRequest? = null

    /** The service that records each provisioning's outcome (confirmProvisioningCoroutine). */
    val repository: AndroidConfirmProvisioningService
        get() = ServiceFactory.instance.createService(ServiceType.ANDROID_CONFIRM_PROVISIONING) as AndroidConfirmProvisioningService

    /**
     * startCardProvisioning opens a new session here; fetchWallets and onConfirmSuccess read its
     * id.
     */
    val sessionManager = ProvisioningSessionManager()

    /** The request the wallets were last fetched for; the spinner's resume fetches them again. */
    lateinit var supportedWalletRequest: VPSupportedWalletRequest

    override fun initialize() {
        // The context is stored before the core starts, so hostContext already has it when the
        // core answers.
        context = ApplicationContextProvider.getContext()
        // The core is created with this object as its listener, so its answer comes back through
        // initializationSuccess or initializationFailure.
        scope.launch { VisaInAppCoreInterfaceFactory.createCoreInterface(this@VisaVCEHPushProvisioningInterfaceImpl).initialize() }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initializationSuccess(coreInterface: VisaInAppCoreInterface, response: VICInitResponse) {
        // The success step object, built with the core's response, is itself launched as the
        // coroutine's block.
        scope.launch(block = InitializationSuccessAction(this, response, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun initializationFailure(coreInterface: VisaInAppCoreInterface, error: VICError) {
        scope.launch { InitializationFailureAction(this@VisaVCEHPushProvisioningInterfaceImpl, error).initializationFailure() }
    }

    fun hostContext(): Context = context ?: ApplicationContextProvider.getContext()

    fun updateContext(context: Context) {
        this.context = context
    }

    override fun getSupportedWallets(request: VPSupportedWalletRequest) {
        // Stored before either path runs, so the spinner's resume and startSamsungPayProvisioning
        // see this request.
        supportedWalletRequest = request
        // An empty encrypted payload takes FetchSupportedWallets with no listener; any other
        // payload goes through SupportedWalletsRunner.
        if (request.encPayload.isEmpty()) {
            scope.launch(block = FetchSupportedWallets(null, this))
        } else {
            scope.launch { SupportedWalletsRunner.fetchSupportedWallets(this@VisaVCEHPushProvisioningInterfaceImpl, request) }
        }
    }

    /**
     * Stores the request without fetching anything.
     */
    fun logSupportedWalletRequest(request: VPSupportedWalletRequest) {
        supportedWalletRequest = request
    }

    /** Fetches the wallets for the request; with a spinner's listener, through FetchSupportedWalletsCoroutine. */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchSupportedWallets(request: VPSupportedWalletRequest, fetchWalletListener: WalletFetchListener? = null): List<VPSupportedWallet> {
        // Without a listener, the fetch runs directly in the caller's coroutine.
        if (fetchWalletListener == null) {
            return fetchWallets(request, null)
        }
        val wallets = CompletableDeferred<List<VPSupportedWallet>>()
        // With a listener, the fetch runs in a new IO-scope coroutine that completes the deferred;
        // the Continuation passed alongside does nothing when resumed.
        CoroutineScope(Dispatchers.IO).launch(
            block = FetchSupportedWalletsCoroutine(wallets, this, request, fetchWalletListener, Continuation(scope.coroutineContext) {})
                as suspend CoroutineScope.() -> Unit
        )
        // Suspends until FetchSupportedWalletsCoroutine completes the deferred; if it never does,
        // the caller stays suspended.
        return wallets.await()
    }

    /**
     * Asks the wallets service which wallets can take the card and tells the listener. The request carries this
     * session's id; PushWalletProvisioner reads no card details, and no token list is known here.
     */
    @Suppress("UNCHECKED_CAST")
    internal suspend fun fetchWallets(request: VPSupportedWalletRequest, fetchWalletListener: WalletFetchListener?): List<VPSupportedWallet> {
        // The result is destructured into the wallet list and an error; a non-null error picks the
        // failure path below.
        val (wallets, error) = PushWalletProvisioner().fetchWallets(
            sessionManager.sessionId(), emptyList(), null, null, ProvisionModel.CardDetails("", ProvisionModel.CardBrand.VISA)
        )
        // Listener callbacks run on Main whichever dispatcher the fetch ran on, and a failure is
        // reported as ApiError.
        withContext(Dispatchers.Main) {
            if (error != null) {
                (SendGetWalletsFailureCallback(fetchWalletListener, VPErrorType.ApiError, error, this@VisaVCEHPushProvisioningInterfaceImpl, null)
                    as suspend CoroutineScope.() -> Unit).invoke(this)
            } else {
                sendGetWalletsSuccessCallback(fetchWalletListener, wallets).invoke(this)
            }
        }
        // The list goes back to the caller whatever the outcome, in addition to the listener
        // callback.
        return wallets
    }

    override fun startCardProvisioning(context: Context, request: VPCardProvisioningRequest) {
        this.context = context
        provisioningRequest = request
        // Each provisioning starts a new session before anything is sent.
        sessionManager.startSession()
        // Held weakly, so the holder does not keep this object alive; the provisioning callbacks
        // below reach it through this reference.
        ListenerHolder.listener = WeakReference(this)
        // The wallet code's name is the event type the provisioning step receives, passed in a
        // mutable Ref holder.
        val eventType = Ref.ObjectRef<String>()
        eventType.element = request.walletCode.name
        scope.launch { StartProvisioningContinuation(request, this@VisaVCEHPushProvisioningInterfaceImpl, eventType).startProvisioning() }
    }

    /** Not joined yet: the issuer's own wallet screens (pushProvisioning.viewmodel) do not compile. */
    fun startVcehProvisioning(walletName: String, eventType: String) {
        throw UnsupportedOperationException()
    }

    /**
     * Has the server encrypt the card data for Samsung Pay and adds the card to the wallet; the outcome goes to the
     * listener (HandleSamsungProvisionSuccessCallback, SamsungProvisionFailure, StartProvisioningSamsungFailure) and,
     * through confirmProvisioningCoroutine, to the server.
     */
    @Suppress("UNCHECKED_CAST")
    fun startSamsungPayProvisioning(eventType: String) {
        scope.launch {
            // Reads the lateinit request; with none stored, this throws
            // UninitializedPropertyAccessException inside the coroutine.
            val payload = supportedWalletRequest.encPayload
            // An empty payload skips encryption and hands over to StartProvisioningSamsung2.
            if (payload.isEmpty()) {
                StartProvisioningSamsung2(this@VisaVCEHPushProvisioningInterfaceImpl).invoke(this)
                return@launch
            }
            val service = ServiceFactory.instance.createService(ServiceType.SAMSUNG_ENCRYPT_PAYLOAD) as SamsungEncryptPayloadService
            val result = service.encryptPayload(ProvisionModel.ProvisionRequest2(payload))
            // Any result other than Success goes to the failure step and ends this run.
            if (result !is NetworkResult.Success) {
                StartProvisioningSamsungFailure(result, this@VisaVCEHPushProvisioningInterfaceImpl).handleFailure()
                return@launch
            }
            val encrypted = result.result.encPayload
            // The server-encrypted payload is added as a DEBIT card with the VISA brand, through
            // the created provider and with the host context.
            val card = SamsungPayWallet(ProviderFactory.createProvider())
                .addCard(encrypted, ProvisionModel.CardType.DEBIT.name, ProvisionModel.CardBrand.VISA.name, hostContext())
            // A null errorReason means the card was added. The listener hears first, then the
            // outcome is confirmed with the first returned card's id, or null if no card came
            // back.
            if (card.errorReason == null) {
                (HandleSamsungProvisionSuccessCallback(this@VisaVCEHPushProvisioningInterfaceImpl, null)
                    as suspend CoroutineScope.() -> Unit).invoke(this)
                confirmProvisioningCoroutine(
                    card.cards?.firstOrNull()?.cardId, this@VisaVCEHPushProvisioningInterfaceImpl,
                    ProvisionModel.EventType.SUCCESS, encrypted, null
                )
            } else {
                // On failure, the listener gets a label of the event type and the reason, and the
                // confirmation carries the reason but no card id.
                SamsungProvisionFailure(TokenLabel(eventType, card.errorReason), this@VisaVCEHPushProvisioningInterfaceImpl).run()
                confirmProvisioningCoroutine(
                    null, this@VisaVCEHPushProvisioningInterfaceImpl, ProvisionModel.EventType.FAILURE, encrypted, card.errorReason
                )
            }
        }
    }

    /** Not joined yet: the Google wallet's payload service and activity result are not joined to these steps. */
    fun startGooglePayProvisioning(eventType: String) {
        throw UnsupportedOperationException()
    }

    fun onConfirmSuccess() {
        // Logs the session id the confirmation belonged to.
        Logger.log(CONFIRMED + sessionManager.sessionId())
    }

    fun onConfirmFailure(reason: String, statusCode: String, description: String) {
        Logger.log("$CONFIRM_FAILED$statusCode $reason: $description")
    }

    override fun onVCEHCardProvisionSuccess(success: Boolean) {
        // A false result becomes a WalletProvisioningInconclusive failure with no network error;
        // true is reported as AlreadyProvisioned.
        if (!success) return onVCEHCardProvisionFailure(VPErrorType.WalletProvisioningInconclusive, null)
        listener.cardProvisioningSuccess(this, VPCardProvisioningResponse(VPProvisionStatus.AlreadyProvisioned))
    }

    override fun onVCEHCardProvisionFailure(errType: VPErrorType, error: NetworkError?) {
        // ErrorMapper builds the listener's error from the type and the network error, which may
        // be null.
        listener.cardProvisioningFailure(this, ErrorMapper.instance.fromNetworkError(errType, error))
    }

    override fun onSpinnerResumeCalled(walletFetchListener: WalletFetchListener?) {
        // Calls the top-level onSpinnerResumeCalled, imported as resumeSpinner so that the call
        // does not resolve to this member.
        scope.launch { resumeSpinner(walletFetchListener) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSpinnerScreenFailure(errType: VPErrorType, error: NetworkError?) {
        // The error is asserted non-null, so a null one throws here before anything is launched;
        // no wallet listener is passed.
        scope.launch(block = SendGetWalletsFailureCallback(null, errType, error!!, this, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun onActivityResult(requestCode: Int, data: Intent?, ended: Boolean) {
    }

    /** Answers a token-details request with the status of the card's first token. */
    fun handleTokenDetails(response: TokenSummaryList, tokenDetailsListener: VPTokenDetailsListener) {
        // Only the first token counts. An empty list, or a first token without a status, gets
        // TLCMTokenNotFound.
        val status = response.firstOrNull()?.tokenStatus
        if (status == null) {
            tokenDetailsListener.getTokenDetailsFailure(this, ErrorMapper.instance.createError(VPErrorType.TLCMTokenNotFound))
        } else {
            tokenDetailsListener.getTokenDetailsSuccess(this, VPTokenDetailsResponse(status))
        }
    }

    companion object {
        private const val CONFIRMED = "Provisioning confirmed for session "
        private const val CONFIRM_FAILED = "Provisioning confirmation failed: "

        fun storeContext(impl: VisaVCEHPushProvisioningInterfaceImpl, context: Context) {
            // Lets the steps set the private context from outside.
            impl.context = context
        }

        /**
         * Uses the same fallback as hostContext.
         */
        fun contextOf(impl: VisaVCEHPushProvisioningInterfaceImpl): Context = impl.hostContext()

        /** The services of the push-provisioning steps work with the in-app core's configuration once it is initialized. */
        fun finishInitialization(impl: VisaVCEHPushProvisioningInterfaceImpl) {
            // The core's environment and HTTP settings configure ServiceFactory, which creates
            // repository and the Samsung encryption service.
            val config = VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface
            ServiceFactory.configure(config.environmentConfiguration, config.httpConfiguration)
        }

        /** FetchSupportedWalletsCoroutine's step, with the coroutine as its continuation. */
        fun fetchWallets(
            impl: VisaVCEHPushProvisioningInterfaceImpl,
            request: VPSupportedWalletRequest,
            fetchWalletListener: WalletFetchListener,
            continuation: Continuation<Any?>,
        ): Any? = suspend { impl.fetchWallets(request, fetchWalletListener) }.startCoroutineUninterceptedOrReturn(continuation)
    }
}
