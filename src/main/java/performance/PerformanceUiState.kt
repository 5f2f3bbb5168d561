/*
 * Exactly one of three states, and only Success carries ChartData to draw.
 */
package performance

/**
 * State of the chart for one date range.
 */
sealed interface PerformanceUiState {
    object Loading : PerformanceUiState

    object Error : PerformanceUiState

    data class Success(val data: ChartData) : PerformanceUiState
}
