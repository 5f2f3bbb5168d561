/*
 * Drives card provisioning for the activity by listening to the provisioning manager's auth state.
 * It activates the card first when required, then adds it to the wallet, publishing each step
 * through state. Success values carry Activating, Loading or Completed. Failures carry a Throwable
 * whose message is an error constant or a wallet error code, and the activity turns that message
 * into a dialog.
 */
package com.belsavik.mobilebenefits.presentation.screen.provisioning

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsavik.mobilebenefits.AppLogger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import resource.Resource
import wallet.provisioning.AddCardToWalletStatus
import wallet.provisioning.AuthState
import wallet.provisioning.CardProvisioningManager

@HiltViewModel
class ProvisionCardViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val cardProvisioningManager: CardProvisioningManager,
) : ViewModel() {

    /**
     * Read once from the saved state; if the key is absent the card is added to the wallet without
     * activation.
     */
    private var needsActivation =
        savedStateHandle.get<Boolean>("provisioningCardNeedsActivated") ?: false

    private val mutableState: MutableLiveData<Resource<ProvisionUiState>> = MutableLiveData()
    val state: LiveData<Resource<ProvisionUiState>> = mutableState

    init {
        // Collection starts as soon as the view model is created and lasts as long as
        // viewModelScope.
        startProvisioningFlow()
    }

    private fun startProvisioningFlow() {
        // Every emission is handled, and any state other than ProvisionedCard posts
        // PROVISIONING_ERROR.
        cardProvisioningManager.authState.onEach { authState ->
            when (authState) {
                is AuthState.ProvisionedCard -> {
                    // Cards that still need activation are activated before being added to the wallet
                    if (needsActivation) {
                        startActivation(authState.cardInfo.cardId)
                    } else {
                        addCardToWallet()
                    }
                }
                else -> postError(PROVISIONING_ERROR)
            }
        }.launchIn(viewModelScope)
    }

    private fun startActivation(code: Int?) {
        // Activation needs the card id, so a null id ends in PROVISIONING_ERROR.
        if (code != null) {
            mutableState.value = Resource.Success(ProvisionUiState.Activating)
            cardProvisioningManager.provisionCard(
                code,
                {
                    addCardToWallet()
                    // Cleared after activation succeeds, so a later ProvisionedCard emission goes
                    // straight to the wallet.
                    needsActivation = false
                },
                { throwable ->
                    AppLogger.error(ProvisionCardViewModel::class.simpleName, "An error occurred activating the card. ${throwable.message}")
                    // The activity matches this exact text to show its activation error dialog.
                    postError(ACTIVATION_ERROR)
                }
            )
        } else {
            postError(PROVISIONING_ERROR)
        }
    }

    private fun addCardToWallet() {
        mutableState.value = Resource.Success(ProvisionUiState.Loading)
        cardProvisioningManager.addCardToWallet {
            when (it) {
                is AddCardToWalletStatus.Success -> mutableState.value = Resource.Success(ProvisionUiState.Completed)
                is AddCardToWalletStatus.Error -> {
                    AppLogger.error(ProvisionCardViewModel::class.simpleName, "${it.message} VISA_CODE: ${it.code}")
                    // The numeric code becomes the message text, for example code 5 gives "5",
                    // which the activity shows in its generic error dialog.
                    postError(it.code.toString())
                }
            }
        }
    }

    private fun postError(errorMessage: String) {
        // Wrapping the text in a Throwable lets the activity read it back through error.message.
        mutableState.value = Resource.Error(Throwable(errorMessage))
    }

    sealed interface ProvisionUiState {
        object Loading: ProvisionUiState
        object Activating: ProvisionUiState
        object Completed: ProvisionUiState
    }

    companion object {
        private const val PROVISIONING_ERROR = "PROVISIONING_ERROR"
        private const val ACTIVATION_ERROR = "ACTIVATION_ERROR"
    }
}
