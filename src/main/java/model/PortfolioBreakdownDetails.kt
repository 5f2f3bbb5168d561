package model

import chart.AllocationEntry
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.PortfolioBreakdown

/**
 * The portfolio breakdown screen's data: the breakdown rows, one pie slice per row, and the number
 * of funds held.
 */
data class PortfolioBreakdownDetails(
    val breakdowns: List<PortfolioBreakdown>,
    val slices: ArrayList<AllocationEntry>,
    val fundCount: Int,
)
