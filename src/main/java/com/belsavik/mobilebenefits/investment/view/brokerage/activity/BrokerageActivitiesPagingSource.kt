/*
 * Loads brokerage account activity pages keyed by a DateRange. The first load takes both dates
 * from the filters. Each later key keeps the filter start date and ends at the date of the last
 * transaction loaded. Every load calls the repository once and wraps the whole list as one page.
 * Pages only move forward: there is never a previous key.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.brokerage.repository.BrokerageRepository
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.TransactionFilters
import util.DateUtils

class BrokerageActivitiesPagingSource(
    private val pagingSource: BrokerageRepository,
    private val filters: TransactionFilters,
    private val accountId: Int?
): PagingSource<DateRange, AccountTransaction>() {

    /**
     * Any exception from the repository or from date conversion becomes LoadResult.Error, so the
     * failure reaches the paging load state and is not thrown.
     */
    override suspend fun load(params: LoadParams<DateRange>): LoadResult<DateRange, AccountTransaction> = try {

        // On the first load the key is null, so both dates come from the filter millis. In a later
        // key, a null start or end falls back the same way.
        val startDate = params.key?.start ?: filters.startDate?.let { DateUtils.fromMillis(it) }
        val endDate = params.key?.end ?: filters.endDate?.let { DateUtils.fromMillis(it) }

        val activities = pagingSource.getBrokerageAccountActivities(
            startDate,
            endDate,
            pageItems = accountId,
            orderStatus = filters.status,
            transactionType = filters.type,
            dateOrder = filters.sortField
        )

        // A null previous key stops backward loading. A null next key from createPageKey ends the
        // list.
        LoadResult.Page(activities, null, createPageKey(activities))
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    /**
     * A refresh resumes near the anchored page. It keeps that page's next-key end and drops the
     * start, so load refills the start from the filters. With no anchor, no close page or no next
     * key, null makes the refresh start like a first load.
     */
    override fun getRefreshKey(state: PagingState<DateRange, AccountTransaction>): DateRange? {
        val anchorPosition = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchorPosition) ?: return null
        return page.nextKey?.let {
            DateRange(start = null, end = it.end)
        }
    }

    // The next page ends at the date of the last loaded transaction.
    private fun createPageKey(activities: List<AccountTransaction>): DateRange? {
        // If the last transaction has no parsable date there is no next key, and paging ends.
        return if (activities.isEmpty()) {
            null
        } else {
            val end = activities.last().transactionDate?.let { DateUtils.parse(it, "yyyy-MM-dd'T'HH:mm:ss") }
                ?: return null
            DateRange(
                start = filters.startDate?.let { DateUtils.fromMillis(it) },
                end = end
            )
        }
    }
}
