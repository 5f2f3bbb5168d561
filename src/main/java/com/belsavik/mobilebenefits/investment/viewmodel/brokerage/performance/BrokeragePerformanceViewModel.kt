/*
 * Loads brokerage account performance for six date ranges and turns each response into chart data
 * for the UI. Each range has its own MutableStateFlow that starts as Loading and is exposed
 * read-only. Init fetches the ranges in a fixed order, and a setter for each range awaits the
 * fetch and writes Success or Error. toPerformanceModel builds the headline, the daily-change line
 * and the chart points, using formatChange for each point's change text. One-week failures go
 * through ExceptionHandler, while the other setters catch their own fetch failures.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.brokerage.performance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import performance.ChartData
import chart.DataPoint
import daterange.DateRange
import chart.PerformanceDataPoint
import performance.PerformanceUiState
import app.brokerage.repository.BrokerageRepository
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountPerformance
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import util.CurrencyFormat
import util.DateFormatter

class BrokeragePerformanceViewModel(private val repository: BrokerageRepository) :  ViewModel()
{
    /**
     * Each range's state is written only by its setter, once, moving from Loading to Success or
     * Error; nothing in the class sets Loading again, so a failed range stays in Error for the
     * life of the view model.
     */
    private val oneWeekState: MutableStateFlow<PerformanceUiState> =
        MutableStateFlow(PerformanceUiState.Loading)
    val oneWeekFlow: StateFlow<PerformanceUiState> = oneWeekState.asStateFlow()

    private val oneMonthState: MutableStateFlow<PerformanceUiState> =
        MutableStateFlow(PerformanceUiState.Loading)
    val oneMonthFlow: StateFlow<PerformanceUiState> = oneMonthState.asStateFlow()

    private val threeMonthsState: MutableStateFlow<PerformanceUiState> =
        MutableStateFlow(PerformanceUiState.Loading)
    val threeMonthsFlow: StateFlow<PerformanceUiState> = threeMonthsState.asStateFlow()

    private val oneYearState: MutableStateFlow<PerformanceUiState> =
        MutableStateFlow(PerformanceUiState.Loading)
    val oneYearFlow: StateFlow<PerformanceUiState> = oneYearState.asStateFlow()

    private val threeYearsState: MutableStateFlow<PerformanceUiState> =
        MutableStateFlow(PerformanceUiState.Loading)
    val threeYearsFlow: StateFlow<PerformanceUiState> = threeYearsState.asStateFlow()

    private val allState: MutableStateFlow<PerformanceUiState> =
        MutableStateFlow(PerformanceUiState.Loading)
    val allFlow: StateFlow<PerformanceUiState> = allState.asStateFlow()

    /**
     * Passed to launch in init and also called directly there when the one-week fetch fails; it
     * holds the view model so it can write oneWeekState.
     */
    private val exceptionHandler = ExceptionHandler(this)

    /**
     * Handles the one-week failure passed to it from init. Since setOneWeek is the only setter that
     * does not catch, this marks just the one-week state as Error.
     */
    private class ExceptionHandler(private val model: BrokeragePerformanceViewModel) : AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ), CoroutineExceptionHandler {
        // Inside model.run the receiver is the view model, so the log tag is its simple class
        // name; an exception without a message is logged with an empty string.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            model.run {
                oneWeekState.value = PerformanceUiState.Error
                AppLogger.logError(this::class.simpleName, exception.message ?: "")
            }
        }
    }

    /**
     * Picks an up triangle when change is zero or more and a down triangle otherwise, then formats
     * the absolute value, so the sign shows only through the arrow; for example 0.0 takes the up
     * branch.
     */
    private fun formatChange(change: Double) : String {
        return if (change >= 0) {
            "\u25B2 ${CurrencyFormat.format(
                kotlin.math.abs(CurrencyFormat.parse(change))
            )}"
        } else {
            "\u25BC ${CurrencyFormat.format(
                kotlin.math.abs(CurrencyFormat.parse(change))
            )}"
        }
    }

    /**
     * Nothing here catches: a failed await or a throw from toPerformanceModel propagates to the
     * runCatching in init, which forwards it to exceptionHandler, and oneWeekState keeps Loading
     * until then.
     */
    private suspend fun setOneWeek(oneWeek : Deferred<BrokerageAccountPerformance>) {
        var insights: ChartData
        oneWeek.await().also {
            insights = toPerformanceModel(it)
        }
        oneWeekState.value = PerformanceUiState.Success(insights)
    }

    /**
     * Only the await is wrapped in runCatching, so a fetch failure becomes Error and is logged,
     * while toPerformanceModel runs outside it; the three-month, one-year, three-year and all
     * setters below repeat this pattern for their own state.
     */
    private suspend fun setOneMonth(deferredPerformance : Deferred<BrokerageAccountPerformance>) {
        val result = runCatching {
            deferredPerformance.await()
        }

        result.onSuccess {
            oneMonthState.value = PerformanceUiState.Success(
                toPerformanceModel(it)
            )
        }

        result.onFailure {
            oneMonthState.value = PerformanceUiState.Error
            AppLogger.logError(BrokeragePerformanceViewModel::class.simpleName, it.message ?: "")
        }
    }

    private suspend fun setThreeMonths(deferredPerformance : Deferred<BrokerageAccountPerformance>) {
        val result = runCatching {
            deferredPerformance.await()
        }

        result.onSuccess {
            threeMonthsState.value = PerformanceUiState.Success(
                toPerformanceModel(it)
            )
        }

        result.onFailure {
            threeMonthsState.value = PerformanceUiState.Error
            AppLogger.logError(BrokeragePerformanceViewModel::class.simpleName, it.message ?: "")
        }
    }

    private suspend fun setOneYear(deferredPerformance : Deferred<BrokerageAccountPerformance>) {
        val result = runCatching {
            deferredPerformance.await()
        }

        result.onSuccess {
            oneYearState.value = PerformanceUiState.Success(
                toPerformanceModel(it)
            )
        }

        result.onFailure {
            oneYearState.value = PerformanceUiState.Error
            AppLogger.logError(BrokeragePerformanceViewModel::class.simpleName, it.message ?: "")
        }
    }

    private suspend fun setThreeYears(deferredPerformance : Deferred<BrokerageAccountPerformance>) {
        val result = runCatching {
            deferredPerformance.await()
        }

        result.onSuccess {
            threeYearsState.value = PerformanceUiState.Success(
                toPerformanceModel(it)
            )
        }

        result.onFailure {
            threeYearsState.value = PerformanceUiState.Error
            AppLogger.logError(BrokeragePerformanceViewModel::class.simpleName, it.message ?: "")
        }
    }

    private suspend fun setAll(deferredPerformance : Deferred<BrokerageAccountPerformance>) {
        val result = runCatching {
            deferredPerformance.await()
        }

        result.onSuccess {
            allState.value = PerformanceUiState.Success(
                toPerformanceModel(it)
            )
        }

        result.onFailure {
            allState.value = PerformanceUiState.Error
            AppLogger.logError(BrokeragePerformanceViewModel::class.simpleName, it.message ?: "")
        }
    }

    /**
     * Builds one ChartData from one repository response; if dataPoints is null the headline is
     * empty and the point list is empty, but the subheadline is still built from change.
     */
    private fun toPerformanceModel(account: BrokerageAccountPerformance) : ChartData {
        val todayChange = account.change

        // A null change counts as not positive, so the subheadline then shows the down arrow; a
        // change of 0 gives isPositive true and the up arrow.
        val isPositive = todayChange != null && todayChange.toDouble() >= 0.0

        val dataPoints = account.dataPoints

        // Uses the value of the first data point in the list as it arrives; empty when the list is
        // null or empty or that value is null.
        val headline = dataPoints?.firstOrNull()?.value?.let { CurrencyFormat.format(it) } ?: ""

        val subHeadline = "${
            if (isPositive) {
                "\u25B2"
            } else {
                "\u25BC"
            }
        } ${CurrencyFormat.format(
            kotlin.math.abs(CurrencyFormat.parse(account.change))
        )} Today"

        // Each response point becomes one chart point, with y taken from the parsed value; a
        // missing date or value gives an empty label string instead of failing.
        val points: List<DataPoint> = dataPoints?.map {

            // Parsed once and used for both the arrow text and the positive flag, so the two
            // always agree for a point.
            val change = CurrencyFormat.parse(it.change)

            DataPoint(
                y = CurrencyFormat.parse(it.value),
                performance = PerformanceDataPoint(
                    date = it.date?.let { value -> DateFormatter.formatDate(value) } ?: "",
                    balance = it.value?.let { value -> CurrencyFormat.format(value) } ?: "",
                    todaysChange = formatChange(change),
                    positive = change >= 0
                )
            )
        } ?: listOf()

        // isPositive comes from the account's overall change only, not from any individual point.
        return ChartData(
            headline = headline,
            subHeadLine = subHeadline,
            isPositive = isPositive,
            dataPoints = points
        )
    }

    init {
        // The ranges are fetched one after another. Each async starts only after the previous
        // setter has finished awaiting, so requests never run in parallel. A one-week failure is
        // handed to the exception handler and the later ranges are still requested.
        viewModelScope.launch(exceptionHandler) {
            // Each async gets a SupervisorJob as its parent instead of the launched coroutine's
            // job, so a failed fetch is kept in its Deferred and is thrown only at await, where
            // the setter or this runCatching deals with it, rather than cancelling this coroutine.
            runCatching { setOneWeek(
                async(SupervisorJob()) {
                    repository.getBrokerageAccountPerformance(DateRange.OneWeek)
                }
            ) }.onFailure { exceptionHandler.handleException(coroutineContext, it) }

            setOneMonth(
                async(SupervisorJob()) {
                    repository.getBrokerageAccountPerformance(DateRange.OneMonth)
                }
            )

            setThreeMonths(
                async(SupervisorJob()) {
                    repository.getBrokerageAccountPerformance(DateRange.ThreeMonths)
                }
            )

            setOneYear(
                async(SupervisorJob()) {
                    repository.getBrokerageAccountPerformance(DateRange.OneYear)
                }
            )

            setThreeYears(
                async(SupervisorJob()) {
                    repository.getBrokerageAccountPerformance(DateRange.ThreeYears)
                }
            )

            // All is requested last, so its state stays Loading until the five shorter ranges have
            // each finished.
            setAll(
                async(SupervisorJob()) {
                    repository.getBrokerageAccountPerformance(DateRange.All)
                }
            )
        }
    }
}
