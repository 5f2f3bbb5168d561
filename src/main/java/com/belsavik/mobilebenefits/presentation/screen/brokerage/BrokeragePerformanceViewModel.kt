/*
 * Prepares brokerage performance data for a chart over a chosen date range. loadPerformance
 * publishes the fetched points together with the range asked for, so the screen can call
 * withPadding with that same range. withPadding puts zero-equity points before the fetched ones so
 * the chart covers the whole range, taking the first point as the earliest. getDateLabels and
 * getValues turn the list into label and value lists that line up by index, and calculateChange
 * reports the gain between its two ends.
 */
package com.belsavik.mobilebenefits.presentation.screen.brokerage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsavik.mobilebenefits.data.model.brokerage.BrokerageAccountPerformance
import com.belsavik.mobilebenefits.data.model.brokerage.BrokerageAccountPerformanceDataPoints
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.launch
import daterange.DateRange
import repository.BrokerageRepository
import resource.Resource
import resource.Resource.Error
import resource.Resource.Loading
import resource.Resource.Success
import util.formatDate

class BrokeragePerformanceViewModel(private val repository: BrokerageRepository) :
    ViewModel() {

    private val mutableOverview: MutableLiveData<Resource<Pair<BrokerageAccountPerformance, DateRange>>> =
        MutableLiveData()
    val performance: LiveData<Resource<Pair<BrokerageAccountPerformance, DateRange>>> = mutableOverview

    /**
     * The time part is a literal midnight: formatting always writes it, and parsing only accepts
     * date strings whose time text is exactly that.
     */
    private val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00")

    fun withPadding(
        brokerageAccountPerformanceDataPoints: List<BrokerageAccountPerformanceDataPoints>,
        dateRange: DateRange
    ): List<BrokerageAccountPerformanceDataPoints> {
        return (buildPaddedPoints(brokerageAccountPerformanceDataPoints, dateRange)
                + brokerageAccountPerformanceDataPoints)
    }

    private fun buildPaddedPoints(
        brokerageAccountPerformanceDataPoints: List<BrokerageAccountPerformanceDataPoints>,
        dateRange: DateRange
    ): ArrayList<BrokerageAccountPerformanceDataPoints> {
        val paddedList = ArrayList<BrokerageAccountPerformanceDataPoints>()

        // The list must be non-empty, since first() throws on an empty list; padding stops at this
        // first point's date.
        val endDate: LocalDate = LocalDate.parse(brokerageAccountPerformanceDataPoints.first().date, formatter)
        val startDate = calculateStartDate(brokerageAccountPerformanceDataPoints, dateRange, formatter)
        // Example: with OneWeek and a first point dated five days ago, the start is seven days
        // ago, so this is 2 and pads are made for seven and six days ago only.
        val daysUntilStart: Long = ChronoUnit.DAYS.between(startDate, endDate)

        // Only add padding if the range starts before the first data point
        if (daysUntilStart <= 0) return paddedList

        for (i in 0 until daysUntilStart) {
            val day = startDate.plusDays(i).format(formatter)
            val pad = BrokerageAccountPerformanceDataPoints(date = day, equity = 0.0)
            paddedList.add(pad)
        }
        return paddedList
    }

    private fun calculateStartDate(
        brokerageAccountPerformanceDataPoints: List<BrokerageAccountPerformanceDataPoints>,
        dateRange: DateRange,
        formatter: DateTimeFormatter
    ): LocalDate {
        val today = LocalDate.now()

        // Fixed ranges count back from the device's current date; any other range starts at the
        // first point's date, which makes the day count 0 and adds no padding.
        val date = when (dateRange) {
            DateRange.OneWeek -> today.minusWeeks(1)
            DateRange.OneMonth -> today.minusMonths(1)
            DateRange.ThreeMonths -> today.minusMonths(3)
            DateRange.OneYear -> today.minusYears(1)
            DateRange.ThreeYears -> today.minusYears(3)
            else -> LocalDate.parse(brokerageAccountPerformanceDataPoints.first().date, formatter)
        }

        return date
    }

    fun calculateChange(brokerageAccountPerformanceDataPoints: List<BrokerageAccountPerformanceDataPoints>): Pair<Double, Double> {
        var change = 0.0
        var percentChange = 0.0
        // With fewer than two points, or a null equity at either end, both values stay 0.0.
        if (brokerageAccountPerformanceDataPoints.size > 1) {
            val first = brokerageAccountPerformanceDataPoints.last()
            val last = brokerageAccountPerformanceDataPoints.first()
            if (first.equity != null && last.equity != null) {
                // The change is the equity of the list's last element minus that of its first. The
                // percentage is taken relative to the first element, for example 110 and 100 give
                // 10.0 and 10.0.
                change = first.equity!! - last.equity!!
                percentChange = 100 * change / last.equity!!
            }
        }
        return Pair(change, percentChange)
    }

    fun loadPerformance(dateRange: DateRange) {
        mutableOverview.value = Loading()
        viewModelScope.launch {
            try {
                val result = repository.getPerformance(dateRange)
                // The range is paired with the result so the observer pads with the range this
                // response was requested for.
                mutableOverview.value = Success(Pair(result, dateRange))
            } catch (e: Exception) {
                mutableOverview.value = Error(throwable = e)
            }
        }
    }

    fun getDateLabels(brokerageAccountPerformanceDataPoints: List<BrokerageAccountPerformanceDataPoints>): ArrayList<String?> {
        // Keeps one entry per point, leaving null where a point has no date, so labels stay
        // aligned with getValues by index.
        return ArrayList(brokerageAccountPerformanceDataPoints.map { point -> point.date?.let { formatDate(date = it) } })
    }

    fun getValues(brokerageAccountPerformanceDataPoints: List<BrokerageAccountPerformanceDataPoints>): ArrayList<Double> {
        return ArrayList(brokerageAccountPerformanceDataPoints.map { point -> point.equity ?: 0.0 })
    }
}
