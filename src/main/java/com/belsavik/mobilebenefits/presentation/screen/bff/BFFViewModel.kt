/*
 * Holds the result of one BFF health check as LiveData: construction sets Loading, then a
 * coroutine calls the repository and replaces that with Success or Error.
 */
package com.belsavik.mobilebenefits.presentation.screen.bff

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import resource.Resource
import bff.BffRepository

class BFFViewModel(private val bffRepository: BffRepository) : ViewModel() {

    private val mutableState = MutableLiveData<Resource<String>>()
    /**
     * Exposed read-only, so only this class changes the state.
     */
    val state: LiveData<Resource<String>> = mutableState

    private fun setErrorState(throwable: Throwable) { mutableState.value = Resource.Error(throwable) }
    private fun setLoadingState() { mutableState.value = Resource.Loading() }
    private fun setSuccessState(result: String) { mutableState.value = Resource.Success(result) }

    init {
        setLoadingState()

        // viewModelScope dispatches on the main thread, so assigning value here is allowed; the
        // job is cancelled when the view model is cleared.
        viewModelScope.launch {
            runCatching {
                bffRepository.getHealthyString()
            }.onSuccess {
                setSuccessState(it)
            }.onFailure {
                setErrorState(it)
            }
        }
    }

    /**
     * Delegates to the repository without touching state.
     */
    fun getHealthStatus(isCaptchaEnabled: Boolean) = bffRepository.getBffApiUri(isCaptchaEnabled)
}
