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
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks2.ProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.headers.AndroidConfirmProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ServiceType
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenSummaryList
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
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

    private val scope = CoroutineScope(Dispatchers.Main)
    private var context: Context? = null
    private var provisioningRequest: VPCardProvisioningRequest? = null

    /** The service that records each provisioning's outcome (confirmProvisioningCoroutine). */
    val repository: AndroidConfirmProvisioningService
        get() = ServiceFactory.instance.createService(ServiceType.ANDROID_CONFIRM_PROVISIONING) as AndroidConfirmProvisioningService

    val sessionManager = ProvisioningSessionManager()

    /** The request the wallets were last fetched for; the spinner's resume fetches them again. */
    lateinit var supportedWalletRequest: VPSupportedWalletRequest

    override fun initialize() {
        context = ApplicationContextProvider.getContext()
        scope.launch { VisaInAppCoreInterfaceFactory.createCoreInterface(this@VisaVCEHPushProvisioningInterfaceImpl).initialize() }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initializationSuccess(coreInterface: VisaInAppCoreInterface, response: VICInitResponse) {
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
        supportedWalletRequest = request
        if (request.encPayload.isEmpty()) {
            scope.launch(block = FetchSupportedWallets(null, this))
        } else {
            scope.launch { SupportedWalletsRunner.fetchSupportedWallets(this@VisaVCEHPushProvisioningInterfaceImpl, request) }
        }
    }

    fun logSupportedWalletRequest(request: VPSupportedWalletRequest) {
        supportedWalletRequest = request
    }

    /** Fetches the wallets for the request; with a spinner's listener, through FetchSupportedWalletsCoroutine. */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchSupportedWallets(request: VPSupportedWalletRequest, fetchWalletListener: WalletFetchListener? = null): List<VPSupportedWallet> {
        if (fetchWalletListener == null) {
            return fetchWallets(request, null)
        }
        val wallets = CompletableDeferred<List<VPSupportedWallet>>()
        CoroutineScope(Dispatchers.IO).launch(
            block = FetchSupportedWalletsCoroutine(wallets, this, request, fetchWalletListener, Continuation(scope.coroutineContext) {})
                as suspend CoroutineScope.() -> Unit
        )
        return wallets.await()
    }

    /** Asks the wallets service which wallets can take the card and tells the listener. */
    @Suppress("UNCHECKED_CAST")
    internal suspend fun fetchWallets(request: VPSupportedWalletRequest, fetchWalletListener: WalletFetchListener?): List<VPSupportedWallet> {
        val (wallets, error) = PushWalletProvisioner().fetchWallets(
            request.params[REQUEST_ID].orEmpty(), emptyList(), null, null, cardDetails(request)
        )
        withContext(Dispatchers.Main) {
            if (error != null) {
                (SendGetWalletsFailureCallback(fetchWalletListener, VPErrorType.ApiError, error, this@VisaVCEHPushProvisioningInterfaceImpl, null)
                    as suspend CoroutineScope.() -> Unit).invoke(this)
            } else {
                sendGetWalletsSuccessCallback(fetchWalletListener, wallets).invoke(this)
            }
        }
        return wallets
    }

    override fun startCardProvisioning(context: Context, request: VPCardProvisioningRequest) {
        this.context = context
        provisioningRequest = request
        sessionManager.startSession()
        val eventType = Ref.ObjectRef<String>()
        eventType.element = request.walletCode.name
        scope.launch { StartProvisioningContinuation(request, this@VisaVCEHPushProvisioningInterfaceImpl, eventType).startProvisioning() }
    }

    fun startVcehProvisioning(walletName: String, eventType: String) {
        throw UnsupportedOperationException()
    }

    fun startSamsungPayProvisioning(eventType: String) {
        throw UnsupportedOperationException()
    }

    fun startGooglePayProvisioning(eventType: String) {
        throw UnsupportedOperationException()
    }

    fun onConfirmSuccess() {
    }

    fun onConfirmFailure(reason: String, statusCode: String, description: String) {
    }

    override fun onVCEHCardProvisionSuccess(success: Boolean) {
        listener.cardProvisioningSuccess(this, VPCardProvisioningResponse(VPProvisionStatus.AlreadyProvisioned))
    }

    override fun onVCEHCardProvisionFailure(errType: VPErrorType, error: NetworkError?) {
        listener.cardProvisioningFailure(this, ErrorMapper.instance.fromNetworkError(errType, error))
    }

    override fun onSpinnerResumeCalled(walletFetchListener: WalletFetchListener?) {
        scope.launch { resumeSpinner(walletFetchListener) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSpinnerScreenFailure(errType: VPErrorType, error: NetworkError?) {
        scope.launch(block = SendGetWalletsFailureCallback(null, errType, error!!, this, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun onActivityResult(requestCode: Int, data: Intent?, ended: Boolean) {
    }

    /** Answers a token-details request with the status of the card's first token. */
    fun handleTokenDetails(response: TokenSummaryList, tokenDetailsListener: VPTokenDetailsListener) {
        val status = response.firstOrNull()?.tokenStatus
        if (status == null) {
            tokenDetailsListener.getTokenDetailsFailure(this, ErrorMapper.instance.createError(VPErrorType.TLCMTokenNotFound))
        } else {
            tokenDetailsListener.getTokenDetailsSuccess(this, VPTokenDetailsResponse(status))
        }
    }

    private fun cardDetails(request: VPSupportedWalletRequest): Nothing = throw UnsupportedOperationException()

    companion object {
        private const val REQUEST_ID = "requestId"

        fun storeContext(impl: VisaVCEHPushProvisioningInterfaceImpl, context: Context) {
            impl.context = context
        }

        fun contextOf(impl: VisaVCEHPushProvisioningInterfaceImpl): Context = impl.hostContext()

        /** The services of the push-provisioning steps work with the in-app core's configuration once it is initialized. */
        fun finishInitialization(impl: VisaVCEHPushProvisioningInterfaceImpl) {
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
