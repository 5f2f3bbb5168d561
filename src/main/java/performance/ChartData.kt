package performance

import chart.DataPoint

/**
 * What a performance or history chart shows for one date range: the headline value, the change
 * line under it, whether that change is positive, and the points.
 */
data class ChartData(
    val headline: String,
    val subHeadLine: String,
    val isPositive: Boolean,
    val dataPoints: List<DataPoint>
)
