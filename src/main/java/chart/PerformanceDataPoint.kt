package chart

/**
 * The already formatted labels of one chart point: its date, the balance or price, the change and
 * whether that change is positive (it picks the arrow and colour).
 */
data class PerformanceDataPoint(
    val date: String,
    val balance: String,
    val todaysChange: String,
    val positive: Boolean
)
