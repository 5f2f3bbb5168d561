package app.brokerage.repository

import filter.DateOrder
import daterange.DateRange
import app.corporateaction.TransactionType
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountOverview
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountPerformance
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountPositions
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus
import api.BrokerageApiService
import providers.HeadersProvider
import util.formatDate
import java.util.Calendar

/**
 * Thin layer over BrokerageApiService: each public call builds a fresh header map and returns the
 * service result unchanged, so nothing is cached or kept between calls.
 */
class BrokerageRepository(
    private val brokerageApiService: BrokerageApiService,
    private val headersProvider: HeadersProvider
) {

    private suspend fun buildBrokerageHeader(): Map<String, String> {
        // With Map plus, a key present in both maps keeps the session value, because the
        // right-hand map wins.
        return headersProvider.getStaticHeaders() + headersProvider.getSessionHeaders()
    }

    /**
     * A null Calendar gives null, which lets buildActivityQuery drop that parameter; otherwise the
     * text has seconds but no fraction and no zone.
     */
    private fun formatDateTime(
        dateTime: Calendar?
    ) = dateTime?.run {
        formatDate(this, "yyyy-MM-dd'T'HH:mm:ss")
    }

    // Builds the activity query, leaving out every parameter without a value
    private fun buildActivityQuery(
        fromDate: Calendar?,
        toDate: Calendar?,
        pageOffset: Calendar?,
        pageItems: Int?,
        dateOrder: DateOrder?,
        orderStatus: OrderStatus?,
        transactionType: TransactionType?,
        instruments: String?
    ) = mapOf(
        "FromDateTime" to formatDateTime(fromDate),
        "ToDateTime" to formatDateTime(toDate),
        "PageOffset" to formatDateTime(pageOffset),
        "PageItems" to pageItems?.toString(),
        "DateOrder" to dateOrder?.toString(),
        "OrderStatus" to orderStatus?.toString(),
        "FinancialTransactionType" to transactionType?.toString(),
        "Instruments" to instruments?.takeIf { it.isNotEmpty() },
    ).mapNotNull {
        // Entries whose value is null are dropped here; an empty instruments string was already
        // turned into null by takeIf, so it is left out too. For example, only pageItems = 20
        // yields {"PageItems" to "20"}.
        it.value?.let { value ->
            it.key to value
        }
    }.toMap()

    /**
     * Every filter defaults to null, so a call with no arguments sends headers and an empty query;
     * PageOffset pages by a date-time, not by a count.
     */
    suspend fun getBrokerageAccountActivities(
        fromDate: Calendar? = null,
        toDate: Calendar? = null,
        pageOffset: Calendar? = null,
        pageItems: Int? = null,
        dateOrder: DateOrder? = null,
        orderStatus: OrderStatus? = null,
        transactionType: TransactionType? = null,
        instruments: String? = null
    ): List<AccountTransaction> {
        return brokerageApiService.getAccountActivities(
            headers = buildBrokerageHeader(),
            query = buildActivityQuery(
                fromDate,
                toDate,
                pageOffset,
                pageItems,
                dateOrder,
                orderStatus,
                transactionType,
                instruments
            )
        )
    }

    /**
     * Takes no arguments, so only the headers vary between calls.
     */
    suspend fun getBrokerageAccountOverview(): BrokerageAccountOverview {
        return brokerageApiService.getAccountOverview(
            headers = buildBrokerageHeader()
        )
    }

    /**
     * Passes dateRange.name exactly as it is, so the server receives that text and any other
     * DateRange data is not sent.
     */
    suspend fun getBrokerageAccountPerformance(
        dateRange: DateRange
    ): BrokerageAccountPerformance {
        return brokerageApiService.getAccountPerformance(
            headers = buildBrokerageHeader(),
            dateRange = dateRange.name
        )
    }

    /**
     * Same header-only pattern as the overview call, and no query map is built.
     */
    suspend fun getBrokerageAccountPositions(): BrokerageAccountPositions {
        return brokerageApiService.getAccountPositions(
            headers = buildBrokerageHeader()
        )
    }
}
