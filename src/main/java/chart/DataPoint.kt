package chart

/**
 * One point of a chart: the plotted value and the labels shown when the point is selected.
 */
data class DataPoint(
    val y: Double,
    val performance: PerformanceDataPoint
)
