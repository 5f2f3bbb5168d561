/*
 * Drives the period selector and chart area of a Fragment-based performance screen from
 * PerformanceUiState values. handleDateRangeEvents marks the one-week button as active and gives
 * each of the six period buttons a handler that recolours the buttons and renders the current
 * value of that period's StateFlow. handleUIState switches between the loading, error and chart
 * containers and, on Success, fills in the title, pill and chart. handleDateRange re-renders a
 * single period's state. Every helper finds views through the Fragment's view, so each one does
 * nothing while that view is null, and the public entry points throw IllegalStateException when
 * the DateRangeHost is not a Fragment.
 */
package app.chart

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.google.android.material.card.MaterialCardView
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.view.charts.AreaChartView
import daterange.DateRange
import extensions.applyChartColor
import extensions.isEnabledTag
import kotlinx.coroutines.flow.StateFlow
import performance.ChartData
import performance.PerformanceUiState
import chart.DataPoint

/**
 * Draws rangeState only when uiState is Success and the button for dateRange passes isEnabledTag.
 * getEnabledTag is null when that button is missing or its tag is not a Boolean. A Success
 * rangeState sets the chart points, and any other rangeState shows the empty image.
 */
fun DateRangeHost.handleDateRange(
    rangeState: PerformanceUiState,
    uiState: PerformanceUiState,
    dateRange: DateRange,
) {
    // check throws IllegalStateException for a host that is not a Fragment, so the cast on the
    // next line relies on this check having passed.
    check(this is Fragment) { "handleDateRange must be called from a Fragment!" }
    val fragment = this as Fragment

    // Each DateRange maps to exactly one button id, and that button's tag decides whether
    // rendering happens.
    val button = when (dateRange) {
        DateRange.OneWeek -> fragment.findView<Button>(R.id.button_oneweekperiod)
        DateRange.OneMonth -> fragment.findView<Button>(R.id.button_onemonthperiod)
        DateRange.ThreeMonths -> fragment.findView<Button>(R.id.button_threemonthsperiod)
        DateRange.OneYear -> fragment.findView<Button>(R.id.button_oneyearperiod)
        DateRange.ThreeYears -> fragment.findView<Button>(R.id.button_threeyearsperiod)
        DateRange.All -> fragment.findView<Button>(R.id.button_allperiod)
    }
    if (uiState is PerformanceUiState.Success && button.getEnabledTag.isEnabledTag) {
        fragment.applyUiRangeState(rangeState)
    }
}

/**
 * Must run after the Fragment's view exists, because with a null view no listener is attached.
 * Each handler reads its flow's value at click time, so emissions that arrive later are not drawn
 * until that button is clicked again or another path renders them.
 */
fun DateRangeHost.handleDateRangeEvents(
    oneWeekState: StateFlow<PerformanceUiState>,
    oneMonthState: StateFlow<PerformanceUiState>,
    threeMonthsState: StateFlow<PerformanceUiState>,
    oneYearState: StateFlow<PerformanceUiState>,
    threeYearsState: StateFlow<PerformanceUiState>,
    allState: StateFlow<PerformanceUiState>,
) {
    check(this is Fragment) { "handleDateRangeEvents must be called from a Fragment!" }
    val fragment = this as Fragment

    // Marks one-week as active before any click. No chart state is rendered here.
    fragment.updatePeriodButtons(activeDateRange = DateRange.OneWeek)

    fragment.findView<Button>(R.id.button_oneweekperiod)?.setOnClickListener {
        onOneWeekClicked(oneWeekState, it)
    }

    fragment.findView<Button>(R.id.button_onemonthperiod)?.setOnClickListener {
        onOneMonthClicked(oneMonthState, it)
    }

    fragment.findView<Button>(R.id.button_threemonthsperiod)?.setOnClickListener {
        onThreeMonthsClicked(threeMonthsState, it)
    }

    fragment.findView<Button>(R.id.button_oneyearperiod)?.setOnClickListener {
        onOneYearClicked(oneYearState, it)
    }

    fragment.findView<Button>(R.id.button_threeyearsperiod)?.setOnClickListener {
        onThreeYearsClicked(threeYearsState, it)
    }

    fragment.findView<Button>(R.id.button_allperiod)?.setOnClickListener {
        onAllClicked(allState, it)
    }
}

/**
 * Each of the six click handlers recolours the buttons for its period and then renders a snapshot
 * of its flow. These handlers are reached only through handleDateRangeEvents, which has already
 * checked that the host is a Fragment.
 */
private fun DateRangeHost.onOneWeekClicked(oneWeekState: StateFlow<PerformanceUiState>, view: View) {
    val fragment = this as Fragment

    fragment.updatePeriodButtons(DateRange.OneWeek)
    fragment.applyRangeState(oneWeekState.value)
}

private fun DateRangeHost.onOneMonthClicked(oneMonthState: StateFlow<PerformanceUiState>, view: View) {
    val fragment = this as Fragment

    fragment.updatePeriodButtons(DateRange.OneMonth)
    fragment.applyRangeState(oneMonthState.value)
}

private fun DateRangeHost.onThreeMonthsClicked(threeMonthsState: StateFlow<PerformanceUiState>, view: View) {
    val fragment = this as Fragment

    fragment.updatePeriodButtons(DateRange.ThreeMonths)
    fragment.applyRangeState(threeMonthsState.value)
}

private fun DateRangeHost.onOneYearClicked(oneYearState: StateFlow<PerformanceUiState>, view: View) {
    val fragment = this as Fragment

    fragment.updatePeriodButtons(DateRange.OneYear)
    fragment.applyRangeState(oneYearState.value)
}

private fun DateRangeHost.onThreeYearsClicked(threeYearsState: StateFlow<PerformanceUiState>, view: View) {
    val fragment = this as Fragment

    fragment.updatePeriodButtons(DateRange.ThreeYears)
    fragment.applyRangeState(threeYearsState.value)
}

private fun DateRangeHost.onAllClicked(allState: StateFlow<PerformanceUiState>, view: View) {
    val fragment = this as Fragment

    fragment.updatePeriodButtons(DateRange.All)
    fragment.applyRangeState(allState.value)
}

/**
 * Passes true to applyChartColor for the active period's button and false to the other five, so
 * only one button ever receives true.
 */
private fun Fragment.updatePeriodButtons(activeDateRange: DateRange) {
    findView<Button>(R.id.button_oneweekperiod)?.applyChartColor(activeDateRange == DateRange.OneWeek)
    findView<Button>(R.id.button_onemonthperiod)?.applyChartColor(activeDateRange == DateRange.OneMonth)
    findView<Button>(R.id.button_threemonthsperiod)?.applyChartColor(activeDateRange == DateRange.ThreeMonths)
    findView<Button>(R.id.button_oneyearperiod)?.applyChartColor(activeDateRange == DateRange.OneYear)
    findView<Button>(R.id.button_threeyearsperiod)?.applyChartColor(activeDateRange == DateRange.ThreeYears)
    findView<Button>(R.id.button_allperiod)?.applyChartColor(activeDateRange == DateRange.All)
}

/**
 * Maps Loading to the spinner, Error to the empty image and Success to the chart points. Unlike
 * handleDateRange, it applies no tag check.
 */
private fun Fragment.applyRangeState(state: PerformanceUiState) {
    when (state) {
        is PerformanceUiState.Loading -> showLoading()
        is PerformanceUiState.Error -> showError()
        is PerformanceUiState.Success -> setChartData(state.data.dataPoints)
    }
}

/**
 * Only Success draws the chart, and every other state shows the empty image.
 */
private fun Fragment.applyUiRangeState(state: PerformanceUiState) {
    if (state is PerformanceUiState.Success) {
        setChartData(state.data.dataPoints)
    } else {
        showError()
    }
}

/**
 * Shows exactly one of the loading, error and chart containers for Loading, Error and Success, and
 * hides all three for any other state. When instrumentDetail is null, which is the default, the
 * pill's visibility is left unchanged.
 */
fun DateRangeHost.handleUIState(uiState: PerformanceUiState, instrumentDetail: InstrumentDetail? = null) {
    check(this is Fragment) { "handleUIState must be called from a Fragment!" }
    val fragment = this as Fragment

    fragment.getView()?.findViewById<LinearLayout>(R.id.linearlayout_loadingstate)?.visibility =
        if (uiState is PerformanceUiState.Loading) View.VISIBLE else View.GONE

    fragment.getView()?.findViewById<ConstraintLayout>(R.id.constraintlayout_errorstate)?.visibility =
        if (uiState is PerformanceUiState.Error) View.VISIBLE else View.GONE

    fragment.getView()?.findViewById<LinearLayout>(R.id.linearlayout_chart)?.visibility =
        if (uiState is PerformanceUiState.Success) View.VISIBLE else View.GONE

    // The one-week button's tag gates the refresh no matter which period is currently selected.
    val button = fragment.getView()?.findViewById<Button>(R.id.button_oneweekperiod)

    // Only refresh the content while the one-week button's tag is true
    if (uiState is PerformanceUiState.Success && button.getEnabledTag.isEnabledTag) {
        fragment.updateSuccessState(uiState, instrumentDetail)
    }
}

/**
 * Null when the button is missing, has no tag, or has a tag that is not a Boolean. isEnabledTag
 * then decides the outcome from that nullable value.
 */
private val Button?.getEnabledTag: Boolean?
    get() = this?.tag as? Boolean

/**
 * Updates the title and pill on every Success, then draws the chart only when there are at least
 * two points. Otherwise it hides the whole card, and nothing in this file makes cardview_root
 * visible again.
 */
private fun Fragment.updateSuccessState(state: PerformanceUiState.Success, instrumentDetail: InstrumentDetail?) {
    setTitle(state.data.headline)
    updatePill(state.data)
    instrumentDetail?.apply { updatePillVisibility(this) }

    if (hasEnoughData(state.data)) {
        setChartData(state.data.dataPoints)
    } else {
        hideCard()
    }
}

private fun Fragment.setTitle(title: String) {
    findView<TextView>(R.id.textview_title)?.text = title
}

/**
 * isPositive selects a matching colour and background pair, so the text colour and background
 * always change together.
 */
private fun Fragment.updatePill(data: ChartData) {
    findView<TextView>(R.id.textview_pill)?.run {
        text = data.subHeadLine
        if (data.isPositive) {
            setTextColor(ResourcesCompat.getColor(resources, R.color.chartview_positivevaluetextcolor, null))
            background = ResourcesCompat.getDrawable(resources, R.drawable.chartview_positiveroundedcornerbackground, null)
        } else {
            setTextColor(ResourcesCompat.getColor(resources, R.color.chartview_negativevaluetextcolor, null))
            background = ResourcesCompat.getDrawable(resources, R.drawable.chartview_negativeroundedcornerbackground, null)
        }
    }
}

/**
 * The pill is shown only when both changeAmount() and changePercent() are non-null. If either one
 * is null, the pill is hidden.
 */
private fun Fragment.updatePillVisibility(instrumentDetail: InstrumentDetail) {
    findView<TextView>(R.id.textview_pill)?.visibility =
        if (instrumentDetail.changeAmount() != null && instrumentDetail.changePercent() != null) View.VISIBLE else View.GONE
}

/**
 * A list with 1 point gives false, so the card is hidden. A list with 2 or more points gives true.
 */
private fun hasEnoughData(data: ChartData): Boolean = data.dataPoints.size >= 2

private fun Fragment.hideCard() {
    findView<MaterialCardView>(R.id.cardview_root)?.visibility = View.GONE
}

/**
 * Sets the points first, then showChart hides the spinner and the empty image and reveals the
 * chart.
 */
private fun Fragment.setChartData(data: List<DataPoint>) {
    findView<AreaChartView>(R.id.areachartview_chart)?.setDataPoints(data)
    showChart()
}

/**
 * showLoading, showError and showChart each set all three views, so exactly one of the spinner,
 * empty image and chart is visible afterwards.
 */
private fun Fragment.showLoading() {
    findView<ProgressBar>(R.id.progressbar_chartloading)?.visibility = View.VISIBLE
    findView<ImageView>(R.id.imageview_chartempty)?.visibility = View.GONE
    findView<AreaChartView>(R.id.areachartview_chart)?.visibility = View.GONE
}

private fun Fragment.showError() {
    findView<ProgressBar>(R.id.progressbar_chartloading)?.visibility = View.GONE
    findView<ImageView>(R.id.imageview_chartempty)?.visibility = View.VISIBLE
    findView<AreaChartView>(R.id.areachartview_chart)?.visibility = View.GONE
}

private fun Fragment.showChart() {
    findView<ProgressBar>(R.id.progressbar_chartloading)?.visibility = View.GONE
    findView<ImageView>(R.id.imageview_chartempty)?.visibility = View.GONE
    findView<AreaChartView>(R.id.areachartview_chart)?.visibility = View.VISIBLE
}

/**
 * Returns null when the Fragment has no view, as before its view is created or after it is
 * destroyed, and that turns every caller into a no-op.
 */
private fun <T : View> Fragment.findView(viewId: Int) = view?.findViewById<T>(viewId)
