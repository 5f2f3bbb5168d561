/*
 * Drives a buy screen for one instrument. loadPurchasingPower records the chosen symbol and
 * publishes the repository's purchasing power as a Loading, then a Success or Error resource.
 * validateBuyInstrument and buyInstrument then send requests for that symbol and move the state
 * flow between UserInput, FinalizePurchase, error and result states. If no symbol was loaded, the
 * non-null assertion throws inside runCatching, so it surfaces as ApiError or PurchaseError.
 * resetState and clear return the flow to UserInput.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity

import activity.ActivityRepository
import app.investment.instrumentdetails.InstrumentDetailsRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyInstrumentRequest
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentPurchasePower
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel.BuyViewModelState.ErrorState
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel.BuyViewModelState.FinalizePurchase
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel.BuyViewModelState.PurchaseError
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel.BuyViewModelState.PurchaseSuccess
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel.BuyViewModelState.UserInput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import resource.Resource

class BuyViewModel(
    private val instrumentRepo: InstrumentDetailsRepository,
    private val activityRepo: ActivityRepository
) : ViewModel() {
    /**
     * Starts at UserInput, and only the methods below change it. Because StateFlow drops a value
     * equal to the current one, setting the same data object twice emits nothing.
     */
    private val _state = MutableStateFlow<BuyViewModelState>(UserInput)
    val state = _state.asStateFlow()

    private val _purchasingPower = MutableLiveData<Resource<InstrumentPurchasePower?>>()
    val purchasingPower: LiveData<Resource<InstrumentPurchasePower?>> = _purchasingPower

    /**
     * Set by loadPurchasingPower and cleared by clear. Both request methods read it when their
     * coroutine runs, so a later load changes which symbol a pending request uses.
     */
    private var selectedSymbol: String? = null

    sealed interface BuyViewModelState {

        sealed interface ErrorState : BuyViewModelState {
            /**
             * The cause is private, so observers can only tell that an API error happened. It
             * still takes part in equals and toString.
             */
            data class ApiError(private val exception: Throwable) : ErrorState
        }

        data object UserInput : BuyViewModelState

        /**
         * Represents a successful state after purchasing validation.
         *
         * This data class is used in the purchasing flow after validation has been completed successfully.
         * It provides details about the specific instrument being purchased, the requested amount,
         * the estimated number of shares, and the share price.
         *
         * @property instrumentSymbol The ticker symbol of the financial instrument being purchased.
         * @property requestedAmount The total monetary value requested for the purchase.
         * @property estimatedShares The estimated number of shares to be purchased based on the request.
         * @property sharePrice The price per share taken from the loaded purchasing power, or 0.0 if none is loaded.
         */
        data class FinalizePurchase(
            val instrumentSymbol: String,
            val requestedAmount: Double,
            val estimatedShares: Double,
            val sharePrice: Double
        ) : BuyViewModelState

        data object PurchaseSuccess : BuyViewModelState

        data object PurchaseError : BuyViewModelState
    }

    fun loadPurchasingPower(symbol: String) {
        selectedSymbol = symbol
        // Loading is published synchronously, before the coroutine starts, so observers see it
        // even if the request finishes quickly.
        _purchasingPower.value = Resource.Loading()
        viewModelScope.launch {
            runCatching {
                instrumentRepo.getPurchasingPower(symbol)
            }.apply {
                this.onSuccess {
                    _purchasingPower.value = Resource.Success(it)
                }
                this.onFailure {
                    _purchasingPower.value = Resource.Error(it)
                    // Logs under the simple name of CoroutineScope as the tag, with an empty
                    // message when the throwable has none.
                    AppLogger.log(CoroutineScope::class.simpleName, it.message ?: "")
                }
            }
        }
    }

    /**
     * Any response counts as success. Only a thrown exception, including a missing symbol, leads
     * to PurchaseError.
     */
    fun buyInstrument(amount: Double) {
        viewModelScope.launch {
            runCatching {
                activityRepo.buyOrderRequest(
                    BuyInstrumentRequest(
                        symbol = selectedSymbol!!,
                        amountCash = amount
                    )
                )
            }.apply {
                this.onSuccess {
                    _state.value = PurchaseSuccess
                }
                this.onFailure {
                    _state.value = PurchaseError
                    AppLogger.log(CoroutineScope::class.simpleName, it.message ?: "")
                }
            }
        }
    }

    /**
     * Leaves the symbol and the purchasing power as they are, so validation can run again without
     * reloading.
     */
    fun resetState() {
        _state.value = UserInput
    }

    fun validateBuyInstrument(requestedAmount: Double, estimatedShares: Double) {
        viewModelScope.launch {
            // The price is read once, when the coroutine starts. It falls back to 0.0 when no
            // resource is loaded or the resource has no data.
            val price = purchasingPower.value?.data?.sharePrice ?: 0.0
            runCatching {
                activityRepo.validateBuyOrderRequest(
                    BuyInstrumentRequest(
                        symbol = selectedSymbol!!,
                        amountCash = requestedAmount
                    )
                )
            }.apply {
                this.onSuccess {
                    // The caller's estimatedShares passes through unchanged. For example, amount
                    // 100.0, shares 2.5 and a loaded price of 40.0 give FinalizePurchase(symbol,
                    // 100.0, 2.5, 40.0).
                    _state.value = if (it.isValid) FinalizePurchase(
                        instrumentSymbol = selectedSymbol ?: "",
                        requestedAmount = requestedAmount,
                        estimatedShares = estimatedShares,
                        sharePrice = price
                    )
                    else it.errors.toValidationError()
                }
                this.onFailure {
                    _state.value = ErrorState.ApiError(it)
                    AppLogger.log(CoroutineScope::class.simpleName, it.message ?: "")
                }
            }
        }
    }

    /**
     * Each call builds a new Throwable, which compares by identity. Two such states are therefore
     * never equal, so the state flow emits each rejection even when one directly follows another.
     */
    private fun List<String>.toValidationError(): ErrorState {
        // Ignores the error list and returns a generic API error
        return ErrorState.ApiError(Throwable())
    }

    /**
     * Puts purchasing power back to Loading rather than to an empty value, so observers show a
     * loading state until the next load.
     */
    fun clear() {
        _state.value = UserInput
        _purchasingPower.value = Resource.Loading()
        selectedSymbol = null
    }

}
