/*
 * Holds the load state of one instrument's details for observers, moving it from Loading to either
 * Success or Error. loadInstrumentDetail sets Loading at once, then asks the repository in
 * viewModelScope and writes the result or the thrown exception back to the same MutableLiveData.
 * instrumentDetail and state are read-only views of that one holder.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.instrumentdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.investment.instrumentdetails.InstrumentDetailsRepository
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import kotlinx.coroutines.launch
import resource.Resource

internal class InstrumentDetailsViewModel(
    private val repository: InstrumentDetailsRepository
) : ViewModel() {

    private val mutableState = MutableLiveData<Resource<InstrumentDetail>>()
    private val state: LiveData<Resource<InstrumentDetail>>
        get() = mutableState

    val instrumentDetail: LiveData<Resource<InstrumentDetail>>
        get() = state

    /**
     * Assigning value rather than posting is allowed here because viewModelScope runs on the main
     * dispatcher, so the onSuccess and onFailure callbacks run on the main thread.
     */
    private fun setError(exception: Throwable) {
        mutableState.value = Resource.Error(exception)
        AppLogger.logError(InstrumentDetailsViewModel::class.simpleName, exception.message)
    }

    private fun setLoading() {
        mutableState.value = Resource.Loading()
    }

    private fun setSuccess(data: InstrumentDetail) {
        mutableState.value = Resource.Success(data)
    }

    /**
     * Each call launches its own coroutine, so if calls overlap, the request that finishes last
     * decides the final state.
     */
    fun loadInstrumentDetail(symbol: String) {
        setLoading()
        viewModelScope.launch {
            runCatching {
                repository.getInstrumentDetail(
                    symbol = symbol
                )
            }
                .onSuccess { setSuccess(it) }
                .onFailure { setError(it) }
        }
    }
}
