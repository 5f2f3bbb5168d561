/*
 * Loads brokerage account positions once, when created, and exposes them as two LiveData streams:
 * the holdings and an allocation built from the portfolio breakdown. Both streams start as
 * Loading. They then move together to Success from one repository result, or to Error with the
 * same throwable.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.brokerage.positions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.brokerage.repository.BrokerageRepository

import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountPositions
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.PortfolioBreakdown

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import resource.Resource

import chart.AllocationEntry

import model.PortfolioBreakdownDetails as PortfolioAllocation

/** View model of the positions screen */
class BrokeragePositionsViewModel(private val brokerageRepository: BrokerageRepository) :
    ViewModel() {
  private val positionsState = MutableLiveData<Resource<List<Holding>>>()
  val positions: LiveData<Resource<List<Holding>>> = positionsState

  private val allocationState = MutableLiveData<Resource<PortfolioAllocation>>()
  val allocation: LiveData<Resource<PortfolioAllocation>> = allocationState

  init {
    setLoading()
    // Because catch comes after onEach, both streams become Error if the repository call fails or
    // if publishing its result throws.
    flow { emit(brokerageRepository.getBrokerageAccountPositions()) }
        .onEach { setPositions(it) }
        .catch { setError(it) }
        .launchIn(viewModelScope)
  }

  private fun buildAllocation(
      breakdowns: List<PortfolioBreakdown>?,
      instrumentCount: Int
  ): PortfolioAllocation {
    // A null breakdown gives an empty allocation with a count of 0, even when holdings exist.
    if (breakdowns != null) {
      // At most 20 breakdown entries are kept
      val limitedBreakdown = breakdowns.take(20)
      // Each kept breakdown becomes one chart entry. A percentage of 12.5 maps to 12.5F, and a
      // null percentage maps to 0F.
      return PortfolioAllocation(
          limitedBreakdown,
          ArrayList(limitedBreakdown.map { AllocationEntry((it.percentage?.toFloat() ?: 0F)) }),
          instrumentCount)
    }
    return PortfolioAllocation(emptyList(), ArrayList(), 0)
  }

  private fun setError(e: Throwable) {
    positionsState.value = Resource.Error(e)
    allocationState.value = Resource.Error(e)
  }

  private fun setLoading() {
    positionsState.value = Resource.Loading()
    allocationState.value = Resource.Loading()
  }

  private fun setPositions(positions: BrokerageAccountPositions) {
    positionsState.value = Resource.Success(positions.holdings)
    // The count passed is the number of holdings, or 0 when holdings is null. It is not the number
    // of kept breakdown entries.
    allocationState.value =
        Resource.Success(buildAllocation(positions.breakdown, positions.holdings?.size ?: 0))
  }
}
