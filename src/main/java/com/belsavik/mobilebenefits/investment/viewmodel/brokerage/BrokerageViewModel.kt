/*
 * Loads the data for the brokerage screen once, when the view model is created, and exposes it as
 * a single LiveData of Loading, Error or Success. The account overview comes from the repository
 * and the documents link from the post-login startup bundle; both are needed for Success. A failed
 * overview call or a missing bundle turns into Error.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.brokerage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountOverview
import kotlinx.coroutines.launch
import model.BrokerageContent
import app.brokerage.repository.BrokerageRepository
import resource.Resource
import postlogin.startup.PostLoginStartupBundleProvider
import postlogin.startup.StartupBundle2 as StartupBundle

class BrokerageViewModel(
    brokerageRepository: BrokerageRepository,
    postLoginStartupBundleProvider: PostLoginStartupBundleProvider
) : ViewModel() {

    /**
     * Written only on the main thread: directly in init, and from coroutines in viewModelScope,
     * which runs on the main dispatcher.
     */
    private val _result = MutableLiveData<Resource<BrokerageContent>>()
    val result: LiveData<Resource<BrokerageContent>> = _result

    private fun postLoading() {
        _result.value = Resource.Loading()
    }

    private fun postError(e: Throwable) {
        _result.value = Resource.Error(e)
    }

    private fun postSuccess(startupBundle: StartupBundle, brokerageAccountOverview: BrokerageAccountOverview) {
        _result.value = Resource.Success(
            BrokerageContent(
                hasTransactions = brokerageAccountOverview.recentTransactions?.isNotEmpty() == true,
                accountNumber = brokerageAccountOverview.providerAccountNumber,
                documentsUrl = startupBundle.documentsUri,
            )
        )
    }

    init {
        // Posted before the coroutine starts, so observers see Loading before any result.
        postLoading()
        viewModelScope.launch {
            runCatching {
                brokerageRepository.getBrokerageAccountOverview()
            }.onSuccess { overview ->
                val startupBundle = postLoginStartupBundleProvider.getBundle()
                if (startupBundle != null) {
                    postSuccess(startupBundle, overview)
                } else {
                    postError(Throwable("The startup bundle was null"))
                }
            }.onFailure { e ->
                postError(e)
            }
        }
    }
}
