/*
 * Loads an instrument's price history for six date ranges and turns each into chart data for the
 * UI. getInstrumentHistoryChartData stores the day's change figures, then in one coroutine asks
 * the repository for each range in turn. Each range setter awaits its result and publishes Success
 * with the built ChartData, or Error, into that range's own state flow. buildChartData reads the
 * stored change figures for the headline and formats every point, and formatChange gives each
 * point's change text.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.instrumentdetails.historychart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.investment.instrumentdetails.InstrumentDetailsRepository
import com.belsavik.mobilebenefits.AppLogger
import daterange.DateRange
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDataPoint
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentHistoryChart
import chart.DataPoint
import chart.PerformanceDataPoint
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import performance.ChartData
import performance.PerformanceUiState
import util.CurrencyFormat
import util.sanitize

class InstrumentDetailsHistoryChartViewModel(
    private val instrumentDetailsRepository: InstrumentDetailsRepository
) : ViewModel() {
    /**
     * Set by getInstrumentHistoryChartData before any range loads and read by buildChartData when
     * it builds the headline of every range, so all six charts show the same day's change; a later
     * call replaces both values.
     */
    private var change: Double? = null
    private var changePercent: Double? = null
    /**
     * Each range has a private mutable flow and a public read-only view of it; the value starts as
     * Loading and becomes Success or Error when that range's request ends, and nothing here sets
     * it back to Loading.
     */
    private val oneWeekData = MutableStateFlow<PerformanceUiState>(PerformanceUiState.Loading)
    val oneWeekFlow = oneWeekData.asStateFlow()

    private val oneMonthData = MutableStateFlow<PerformanceUiState>(PerformanceUiState.Loading)
    val oneMonthFlow = oneMonthData.asStateFlow()

    private val threeMonthsData = MutableStateFlow<PerformanceUiState>(PerformanceUiState.Loading)
    val threeMonthsFlow = threeMonthsData.asStateFlow()

    private val oneYearData = MutableStateFlow<PerformanceUiState>(PerformanceUiState.Loading)
    val oneYearFlow = oneYearData.asStateFlow()

    private val threeYearsData = MutableStateFlow<PerformanceUiState>(PerformanceUiState.Loading)
    val threeYearsFlow = threeYearsData.asStateFlow()

    private val allData = MutableStateFlow<PerformanceUiState>(PerformanceUiState.Loading)
    val allFlow = allData.asStateFlow()

    private fun buildChartData(chart: InstrumentHistoryChart): ChartData {
        // A null change counts as not positive, and zero counts as positive, so change = 0.0 gives
        // "▲" and isPositive = true.
        val isTodayChangePositive = change?.let { it >= 0.0 } ?: false
        // The headline price comes from the first point only; a null or empty points list, or a
        // null price, leaves the headline as an empty string.
        val todayPrice = chart.points?.firstOrNull()?.price
            ?.let { CurrencyFormat.format(it) } ?: ""
        // Only the magnitude of change and changePercent is shown, and the arrow carries the sign:
        // change = -1.5 and changePercent = -0.8 give "▼ ", then the formatted 1.5, then the
        // formatted 0.8 in parentheses, then " Today".
        val todayChange = "${if (isTodayChangePositive) "▲" else "▼"} " +
                "${CurrencyFormat.format(abs(CurrencyFormat.parse(change)))} " +
                "(${CurrencyFormat.formatPercent(abs(CurrencyFormat.parse(changePercent)))}) Today"
        // The first point gets an empty change text, and each later point gets formatChange. Its
        // positive flag follows its own change, not the day's, and a null change gives false. A
        // null label becomes an empty date, and a null points list gives no data points.
        val chartData = chart.points?.mapIndexed { index, point ->
            DataPoint(
                y = CurrencyFormat.parse(point.price),
                PerformanceDataPoint(
                    date = point.label?.sanitize() ?: "",
                    balance = point.price?.let { CurrencyFormat.format(it) }
                        ?: "",
                    todaysChange = if (index == 0) "" else formatChange(point),
                    positive = point.change?.let { it >= 0.0 } ?: false
                )
            )
        }.orEmpty()
        return ChartData(
            headline = todayPrice,
            subHeadLine = todayChange,
            isPositive = isTodayChangePositive,
            dataPoints = chartData
        )
    }

    /**
     * Builds the change text for one point from its own change and changePercent. The sign picks
     * the arrow, with zero counting as up, and the amount is written with formatAmount and a
     * literal "$" prefix. For example, change = -0.25 gives "▼ $", then formatAmount(0.25), then
     * the percent in parentheses.
     */
    private fun formatChange(point: InstrumentDataPoint): String {
        val isChangePositive = point.change?.let { it >= 0.0 } ?: false
        val pointChange = CurrencyFormat.parse(point.change).absoluteValue
        val pointChangePercent = CurrencyFormat.parse(point.changePercent).absoluteValue
        val chartPointChange =
            "${if (isChangePositive) "▲" else "▼"} " +
                    "\$${CurrencyFormat.formatAmount(pointChange)} " +
                    "(${CurrencyFormat.formatPercent(pointChangePercent)})"
        return chartPointChange
    }

    /**
     * Failures are caught here, as for the other ranges; a failed request becomes Error and is
     * logged, and loading continues with the next range.
     */
    private suspend fun setOneWeek(chart: Deferred<InstrumentHistoryChart>) {
        // The async passed in has a SupervisorJob as its parent rather than the launching
        // coroutine, so its failure does not cancel that coroutine; await rethrows it here
        // instead, where runCatching turns it into Error.
        runCatching {
            chart.await()
        }.onSuccess {
            oneWeekData.value = PerformanceUiState.Success(buildChartData(it))
        }.onFailure { error: Throwable ->
            oneWeekData.value = PerformanceUiState.Error
            AppLogger.error(InstrumentDetailsHistoryChartViewModel::class.simpleName, error.message.orEmpty())
        }
    }

    private suspend fun setOneMonth(chart: Deferred<InstrumentHistoryChart>) {
        runCatching {
            chart.await()
        }.onSuccess {
            oneMonthData.value = PerformanceUiState.Success(buildChartData(it))
        }.onFailure { error: Throwable ->
            oneMonthData.value = PerformanceUiState.Error
            AppLogger.error(InstrumentDetailsHistoryChartViewModel::class.simpleName, error.message.orEmpty())
        }
    }

    private suspend fun setThreeMonths(chart: Deferred<InstrumentHistoryChart>) {
        runCatching {
            chart.await()
        }.onSuccess {
            threeMonthsData.value = PerformanceUiState.Success(buildChartData(it))
        }.onFailure { error: Throwable ->
            threeMonthsData.value = PerformanceUiState.Error
            AppLogger.error(
                InstrumentDetailsHistoryChartViewModel::class.simpleName,
                error.message.orEmpty()
            )
        }
    }

    private suspend fun setOneYear(chart: Deferred<InstrumentHistoryChart>) {
        runCatching {
            chart.await()
        }.onSuccess {
            oneYearData.value = PerformanceUiState.Success(buildChartData(it))
        }.onFailure { error: Throwable ->
            oneYearData.value = PerformanceUiState.Error
            AppLogger.error(InstrumentDetailsHistoryChartViewModel::class.simpleName, error.message.orEmpty())
        }
    }

    private suspend fun setThreeYears(chart: Deferred<InstrumentHistoryChart>) {
        runCatching {
            chart.await()
        }.onSuccess {
            threeYearsData.value = PerformanceUiState.Success(buildChartData(it))
        }.onFailure { error: Throwable ->
            threeYearsData.value = PerformanceUiState.Error
            AppLogger.error(
                InstrumentDetailsHistoryChartViewModel::class.simpleName,
                error.message.orEmpty()
            )
        }
    }

    private suspend fun setAll(chart: Deferred<InstrumentHistoryChart>) {
        runCatching {
            chart.await()
        }.onSuccess {
            allData.value = PerformanceUiState.Success(buildChartData(it))
        }.onFailure { error: Throwable ->
            allData.value = PerformanceUiState.Error
            AppLogger.error(InstrumentDetailsHistoryChartViewModel::class.simpleName, error.message.orEmpty())
        }
    }

    // Failures not caught by the range setters end up here
    private val scope = CoroutineExceptionHandler { _, exception ->
        oneWeekData.value = PerformanceUiState.Error
        AppLogger.error(InstrumentDetailsHistoryChartViewModel::class.simpleName, exception.message.orEmpty())
    }

    fun getInstrumentHistoryChartData(
        symbol: String,
        change: Double?,
        changePercent: Double?
    ) {
        // Both values must be stored before the launch, because buildChartData reads these fields
        // rather than taking them as arguments.
        this.change = change
        this.changePercent = changePercent
        // Each request is started only when the previous range has finished, so the six ranges
        // load one after another, not in parallel; a failed range is set to Error and the later
        // ranges still load.
        viewModelScope.launch(scope) {
            // Passing SupervisorJob() as the context makes it the parent of this async, so a
            // failing request stays out of the launching coroutine's job. The argument is
            // evaluated first, starting the request, and then the setter suspends on await until
            // it ends.
            setOneWeek(async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, DateRange.OneWeek) })
            setOneMonth(async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, DateRange.OneMonth) })
            setThreeMonths(async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, DateRange.ThreeMonths) })
            setOneYear(async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, DateRange.OneYear) })
            setThreeYears(async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, DateRange.ThreeYears) })
            setAll(async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, DateRange.All) })
        }
    }
}
