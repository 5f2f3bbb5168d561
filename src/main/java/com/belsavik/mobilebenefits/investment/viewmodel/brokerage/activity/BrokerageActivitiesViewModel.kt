/*
 * Holds the filter state and transaction results for the brokerage activity screen. Each filter
 * setter copies the current TransactionFilters with one field changed. When the result differs, it
 * publishes the filters on a StateFlow and emits an event on a SharedFlow. loadActivities fetches
 * one list from the repository into a LiveData that moves through Loading, then Success or Error.
 * loadPagingActivities builds a pager from the current filters and streams its PagingData into a
 * second LiveData.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageActivitiesPager
import filter.DateOrder as ActivityType
import app.corporateaction.TransactionType
import androidx.paging.PagingData
import app.brokerage.repository.BrokerageRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import resource.Resource
import java.util.Calendar

class BrokerageActivitiesViewModel(
    private val brokerageRepository: BrokerageRepository,
    private val brokerageActivitiesPager: BrokerageActivitiesPager,
) : ViewModel() {

    sealed interface FilterEvent {
        object FiltersUpdated : FilterEvent
        object FiltersReset : FilterEvent
    }

    /**
     * Created without replay or buffer, so events emitted while nothing collects are dropped, and
     * emit suspends until every active collector has received the event.
     */
    private val actions = MutableSharedFlow<FilterEvent>()
    val actionsFlow = actions.asSharedFlow()

    private val filtersState = MutableStateFlow(TransactionFilters.default())
    val filters = filtersState.asStateFlow()

    private val activitiesResult = MutableLiveData<Resource<List<AccountTransaction>>>()
    val activities: LiveData<Resource<List<AccountTransaction>>> = activitiesResult

    private val pagingResult = MutableLiveData<Resource<PagingData<AccountTransaction>>>()
    val pagingActivities: LiveData<Resource<PagingData<AccountTransaction>>> = pagingResult

    /**
     * Handle of the collection that currently writes to pagingResult; it stays null until the
     * first loadPagingActivities call.
     */
    private var pagingJob: Job? = null

    /**
     * These helpers use setValue, so they must run on the main thread, which viewModelScope's main
     * dispatcher provides for the calls made inside launch.
     */
    private fun postError(e: Throwable) {
        activitiesResult.value = Resource.Error(e)
    }

    private fun postLoading() {
        activitiesResult.value = Resource.Loading()
    }

    private fun postActivitiesResult(activitiesList: List<AccountTransaction>) {
        activitiesResult.value = Resource.Success(activitiesList)
    }

    private fun applyFilters(newFilters: TransactionFilters) {
        // Calling filterByStatus twice with the same status updates the state and emits
        // FiltersUpdated only once, because the second copy equals the current filters.
        if (newFilters == filtersState.value) {
            return
        }

        filtersState.value = newFilters
        // The state is assigned before the event is launched, so a collector that reads filters on
        // FiltersUpdated sees the new value.
        viewModelScope.launch {
            actions.emit(FilterEvent.FiltersUpdated)
        }
    }

    /**
     * Each setter changes only its own field and keeps the rest; passing null clears that field.
     */
    fun filterByAccountId(accountId: Long?) {
        applyFilters(filtersState.value.copy(accountId = accountId))
    }

    fun filterByQuery(query: String?) {
        applyFilters(filtersState.value.copy(query = query))
    }

    fun filterByStatus(status: OrderStatus?) {
        applyFilters(filtersState.value.copy(status = status))
    }

    fun filterByTransactionId(transactionId: Long?) {
        applyFilters(filtersState.value.copy(transactionId = transactionId))
    }

    fun filterByType(type: TransactionType?) {
        applyFilters(filtersState.value.copy(type = type))
    }

    fun filterByStartDate(startDate: Long?) {
        applyFilters(filtersState.value.copy(startDate = startDate))
    }

    fun filterByEndDate(endDate: Long?) {
        applyFilters(filtersState.value.copy(endDate = endDate))
    }

    fun loadActivities(
        startDate: Calendar? = null,
        endDate: Calendar? = null,
        asOfDate: Calendar? = null,
        page: Int? = null,
        activityType: ActivityType? = null,
    ) {
        // Loading is set synchronously, before the coroutine starts, so observers always see it
        // before the Success or Error for this call.
        postLoading()
        viewModelScope.launch {
            runCatching {
                brokerageRepository.getBrokerageAccountActivities(
                    startDate,
                    endDate,
                    asOfDate,
                    page,
                    activityType
                )
            }.onSuccess { activitiesList ->
                postActivitiesResult(activitiesList)
            }.onFailure { exception ->
                AppLogger.log("Brokerage", exception.toString())
                // The failure is logged and then passed to observers as Error instead of
                // propagating out of the coroutine.
                postError(exception)
            }
        }
    }

    fun loadPagingActivities(page: Int?) {
        // Only Loading and Success are ever written here; each PagingData the pager emits is
        // wrapped in Success.
        pagingResult.value = Resource.Loading()
        // Reads the filters at call time, so later filter changes do not affect this pager; each
        // call replaces the previous collection that wrote to pagingResult.
        pagingJob?.cancel()
        pagingJob = brokerageActivitiesPager.createPager(page, filtersState.value, viewModelScope)
            .onEach { pagingResult.value = Resource.Success(it) }
            .launchIn(viewModelScope)
    }

    fun resetFilters() {
        val defaultFilters = TransactionFilters.default()
        val currentFilters = filtersState.value
        // Mirrors applyFilters but compares against a fresh default; when the filters are already
        // default, no FiltersReset event is emitted.
        if (currentFilters == defaultFilters) {
            return
        }

        filtersState.value = defaultFilters
        viewModelScope.launch {
            actions.emit(FilterEvent.FiltersReset)
        }
    }
}
