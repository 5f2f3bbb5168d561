/*
 * Loads the brokerage account overview and exposes it as read-only LiveData. loadOverview posts
 * Loading at once, then Success with the result or Error with the thrown exception from a
 * coroutine in viewModelScope, which runs on the main thread and is cancelled when the view model
 * is cleared.
 */
package com.belsavik.mobilebenefits.presentation.screen.brokerage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsavik.mobilebenefits.data.model.brokerage.BrokerageAccountOverview
import kotlinx.coroutines.launch
import repository.BrokerageRepository
import resource.Resource
import resource.Resource.Error
import resource.Resource.Loading
import resource.Resource.Success

class BrokerageViewModel(private val repository: BrokerageRepository) : ViewModel() {

    private val mutableOverview: MutableLiveData<Resource<BrokerageAccountOverview>> = MutableLiveData()
    val overview: LiveData<Resource<BrokerageAccountOverview>> = mutableOverview

    fun loadOverview() {
        mutableOverview.value = Loading()
        viewModelScope.launch {
            try {
                val result = repository.getOverview()
                mutableOverview.value = Success(result)
            } catch (e: Exception) {
                mutableOverview.value = Error(throwable = e)
            }
        }
    }
}
