/*
 * Runs the in-app debit card provisioning flow, keeping its progress in one AuthState flow that
 * emitState also pushes to an optional listener. startVisaSdk registers this object as the
 * mediator's callback and starts the SDK. onInitializationSuccess then uses the signed nonce to
 * fetch encrypted card data, stores it and configures the wallet. onWalletsLoaded uses that stored
 * data to pick the next state, and addCardToWallet works only once that state is ProvisionedCard.
 * Authentication, activation and error reports are separate entry points that read URIs from the
 * post-login bundle.
 */
package wallet.provisioning

import android.content.Context
import app.provisioning.CardProvisioningRepository
import com.belsavik.mobilebenefits.data.model.provisioning.DebitCardInAppProvisioning
import com.belsavik.mobilebenefits.ifs.R
import providers.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.errors.ErrorMapper
import postlogin.startup.PostLoginStartupBundleProvider
import retrofit2.HttpException
import screen.mapping.ScreenMapper
import wallet.provisioning2.ProvisionStatus
import wallet.provisioning2.SupportedWallet
import wallet.provisioning2.WalletCode

class CardProvisioningManagerImpl(
    private val context: Context,
    private val postLoginStartupBundleProvider: PostLoginStartupBundleProvider,
    private val cardProvisioningRepository: CardProvisioningRepository,
    private val cardProvisioningMediator: CardProvisioningMediator,
    private val dispatcherProvider: DispatcherProvider
) : CardProvisioningManager, ProvisioningActions {
    /**
     * Every launched job runs on the IO dispatcher; only activateCard switches to the main
     * dispatcher before invoking its callbacks.
     */
    private val coroutineScope = CoroutineScope(dispatcherProvider.io)

    /**
     * A single backing flow sits behind both state and authState, so writes through either public
     * property are seen by both.
     */
    private val _state = MutableStateFlow<AuthState>(AuthState.Initial)
    override val state: MutableStateFlow<AuthState> = _state
    override val authState: StateFlow<AuthState> = _state
    private var stateListener: ProvisioningStateListener? = null
    private var debitCardProvisioning: DebitCardInAppProvisioning? = null
    private var addCardToWalletCallback: ((AddCardToWalletStatus) -> Unit)? = null
    /**
     * Only ever incremented, so together with isNonceRetryable it allows at most one
     * re-initialization per instance.
     */
    private var retryCount = 0

    override fun hasSamsungWallet(): Boolean {
        // Only the ProvisionedCard state carries wallets, so every other state yields false.
        val authState = _state.value as? AuthState.ProvisionedCard
        return authState?.wallets?.any { it.code == WalletCode.Samsung } ?: false
    }

    override val isAvailable: Boolean
        get() = hasSamsungWallet()

    override val walletProvider: String?
        get() = (_state.value as? AuthState.ProvisionedCard)?.wallets?.find { it.code == WalletCode.Samsung }?.name

    override fun startVisaSdk() {
        // A value of "1" selects "Production"; any other value, empty included, selects "Sandbox".
        val environment = if (context.getString(R.string.VisaInAppEnvironment) == "1") "Production" else "Sandbox"
        val appId = context.getString(R.string.VisaAppId)
        // The callback is set before the SDK starts so that initialization results reach this
        // object.
        cardProvisioningMediator.setCallback(this)
        cardProvisioningMediator.startSdk(
            activity = context,
            environment = environment,
            appId = appId
        )
    }

    override suspend fun getAuthenticationStatus(): Flow<AuthenticationStatus> {
        return flow {
            val setupDebitResponse = postLoginStartupBundleProvider.getBundle()
            // With no bundle or no authentication URI, the flow completes without emitting
            // anything.
            val authUri = setupDebitResponse?.authenticationUri ?: return@flow
            runCatching {
                cardProvisioningRepository.authenticateUser(authUri.toString())
            }
                .onSuccess {
                    emit(AuthenticationStatus.Authenticated)
                }
                .onFailure { throwable ->
                    // The error body of a rejected authentication is used to load the verification screen
                    val nonce = (throwable as? HttpException)?.response()?.errorBody()?.string()
                    if (nonce == null) {
                        emit(AuthenticationStatus.Failure(throwable))
                        // Inside the flow builder this is the collector's job, so the collecting
                        // coroutine is cancelled right after the failure is emitted.
                        currentCoroutineContext().job.cancel()
                        return@flow
                    }
                    runCatching {
                        cardProvisioningRepository.getVerificationScreen(nonce)
                    }.onSuccess { screenResponse ->
                        emit(
                            AuthenticationStatus.ScreenRequired(
                                screen = ScreenMapper.toScreen(screenResponse),
                                authUri = authUri.toString()
                            )
                        )
                    }.onFailure { error ->
                        emit(AuthenticationStatus.Failure(error))
                    }
                }
            // Cancels the collector's job on every path that reaches here, so collection stops
            // after a single emitted status.
            currentCoroutineContext().job.cancel()
        }
    }

    override fun onInitializationSuccess(signedNonce: String) {
        coroutineScope.launch {
            val bundle = postLoginStartupBundleProvider.getBundle()
            val setupUri = bundle?.encryptedCardDataUri
            if (bundle == null || setupUri == null) {
                emitState(AuthState.ProvisioningError("Post login bundle was not loaded"))
                return@launch
            }
            runCatching {
                cardProvisioningRepository.getEncryptedCardData(setupUri.toString(), signedNonce)
            }
                .onSuccess { debitCardInAppProvisioning ->
                    debitCardProvisioning = debitCardInAppProvisioning
                    // A missing token is passed as an empty string rather than stopping the flow.
                    cardProvisioningMediator.configureSamsung(
                        token = debitCardInAppProvisioning.token.orEmpty(),
                        serviceId = context.getString(R.string.SamsungServiceId),
                        tspIssuerName = context.getString(R.string.SamsungTspIssuerName)
                    )
                }
                .onFailure { throwable ->
                    val errorMessage =
                        ErrorMapper.toCardDataError(throwable)?.reasons?.firstOrNull()?.message
                            ?: throwable.message.toString()
                    // Example: the first "Nonce is not valid." arrives with retryCount 0, so the
                    // count becomes 1 and the mediator is initialized again; a second such error
                    // emits ProvisioningError.
                    if (isNonceRetryable(errorMessage)) {
                        retryCount++
                        cardProvisioningMediator.initialize()
                    } else {
                        emitState(AuthState.ProvisioningError(errorMessage))
                    }
                }
            // Cancels only this launched job, ending it after the result has been handled.
            coroutineContext.job.cancel()
        }
    }

    override fun activateCard(
        activationType: Int,
        onSuccess: () -> Unit,
        onFailure: (throwable: Throwable) -> Unit
    ) {
        coroutineScope.launch {
            // A missing bundle or activation URI returns silently, and neither onSuccess nor
            // onFailure is called.
            val bundle = postLoginStartupBundleProvider.getBundle() ?: return@launch
            val activationUri = bundle.activationUri ?: return@launch

            runCatching {
                cardProvisioningRepository.activateCard(activationType, activationUri.toString())
            }.onSuccess { response ->
                withContext(dispatcherProvider.main) {
                    if (response.success) {
                        onSuccess()
                    } else {
                        // A reply with success set to false is turned into a failure that carries
                        // the server's message.
                        onFailure(Throwable(response.message))
                    }
                }
            }.onFailure { throwable ->
                withContext(dispatcherProvider.main) {
                    onFailure(throwable)
                }
            }
            coroutineContext.job.cancel()
        }
    }

    override fun provisionCard(
        provisionType: Int,
        onSuccess: () -> Unit,
        onFailure: (error: Throwable) -> Unit
    ) {
        // Provisioning goes through the same activation request and URI, with provisionType used
        // as the activation type.
        activateCard(provisionType, onSuccess, onFailure)
    }

    override fun addCardToWallet(addCardToWalletCallback: (AddCardToWalletStatus) -> Unit) {
        // The callback is stored before dispatching, so later results from onAddCardToWalletStatus
        // and reportAddCardFailure reach it.
        this.addCardToWalletCallback = addCardToWalletCallback
        val supportedWallets = (_state.value as? AuthState.ProvisionedCard)?.wallets
        val samsungWallet = supportedWallets?.find { it.code == WalletCode.Samsung }
        // If the state is not ProvisionedCard, or it has no wallet with WalletCode.Samsung, the
        // error is reported at once and the mediator is not called.
        if (samsungWallet != null) {
            cardProvisioningMediator.provisionToWallet(context, samsungWallet.name)
        } else {
            addCardToWalletCallback.invoke(
                AddCardToWalletStatus.Error("No card ready to be provisioned to wallet")
            )
        }
    }

    override fun onAddCardToWalletStatus(addCardToWalletStatus: AddCardToWalletStatus) {
        // Expects the card data stored by onInitializationSuccess; every status sets
        // ProvisioningFailure before the caller's callback is invoked.
        emitState(AuthState.ProvisioningFailure(debitCardProvisioning!!))
        addCardToWalletCallback?.invoke(addCardToWalletStatus)
    }

    override fun initialize() {
        cardProvisioningMediator.initialize()
    }

    override fun notifyProvisioningState(listener: ProvisioningStateListener) {
        setProvisioningStateListener(listener)
    }

    /**
     * Drops the stored listener and wallet callback, which may hold on to a screen.
     */
    override fun release() {
        stateListener = null
        addCardToWalletCallback = null
    }

    /**
     * Only the wallet callback is told; the state flow does not change.
     */
    override fun reportAddCardFailure(description: String, code: String?) {
        addCardToWalletCallback?.invoke(AddCardToWalletStatus.Error(description, code))
    }

    /**
     * Only the state changes; any wallet callback is left uninformed.
     */
    override fun reportProvisioningError(description: String, code: String?) {
        emitState(AuthState.ProvisioningError(description, code))
    }

    override fun onWalletsLoaded(wallets: List<SupportedWallet>) {
        val readyToProvisionWallets =
            wallets.filter { it.status == ProvisionStatus.ReadyToProvision }
        val alreadyProvisionedWallets =
            wallets.filter {
                it.status == ProvisionStatus.AlreadyProvisioned ||
                    it.status == ProvisionStatus.AlreadyProvisionedAndSetAsDefault
            }
        // A local copy lets the mutable field be smart-cast for the checks below.
        val debitCardProvisioning = debitCardProvisioning
        if (debitCardProvisioning != null) {
            // Example: supported data and one ReadyToProvision wallet give ProvisionedCard with
            // that one wallet. Unsupported data with one AlreadyProvisioned wallet gives
            // ProvisioningFailure instead.
            if (debitCardProvisioning.isSupported() && readyToProvisionWallets.isNotEmpty()) {
                emitState(AuthState.ProvisionedCard(debitCardProvisioning, readyToProvisionWallets))
            } else if (alreadyProvisionedWallets.isNotEmpty()) {
                emitState(AuthState.ProvisioningFailure(debitCardProvisioning))
            } else {
                // Reached when no wallet is already provisioned and either no wallet is ready or
                // the card is unsupported; an unsupported card that has ready wallets gets the
                // second message.
                val message = if (readyToProvisionWallets.isEmpty()) {
                    "No wallets available for card provisioning"
                } else {
                    "Debit card cannot be provisioned"
                }
                emitState(AuthState.ProvisioningError(message))
            }
        } else {
            emitState(AuthState.ProvisioningError("Debit card cannot be provisioned"))
        }
    }

    /**
     * The flow is updated before the listener is told, so a listener that reads state sees the new
     * value.
     */
    private fun emitState(state: AuthState) {
        _state.value = state
        stateListener?.onStateChanged(state)
    }

    override fun setProvisioningStateListener(provisioningStateListener: ProvisioningStateListener) {
        stateListener = provisioningStateListener
        // Replays the current state at once, so a newly set listener does not wait for the next
        // change.
        provisioningStateListener.onStateChanged(_state.value)
    }

    // An invalid nonce is retried only once
    private fun isNonceRetryable(errorMessage: String): Boolean {
        // Needs an exact, case-sensitive match of the message text.
        return errorMessage == "Nonce is not valid." && retryCount == 0
    }
}
