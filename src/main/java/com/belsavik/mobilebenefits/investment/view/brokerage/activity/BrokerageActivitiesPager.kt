/*
 * Builds the flow of paged account transactions for the activity list. The Pager calls the factory
 * lambda for each new BrokerageActivitiesPagingSource, such as after an invalidation, so every
 * source gets the same repository, filters and account id. cachedIn keeps loaded pages in the
 * given scope, so later collectors share them.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.brokerage.repository.BrokerageRepository
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.TransactionFilters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class BrokerageActivitiesPager(private val brokerageRepository: BrokerageRepository) {

    /**
     * PagingConfig(1) sets the page size to 1. The paging source never reads params.loadSize, so
     * each page is whatever the repository returns for its date range.
     */
    fun createPager(accountId: Int?, filters: TransactionFilters, scope: CoroutineScope): Flow<PagingData<AccountTransaction>> = Pager(PagingConfig(1)) {
        BrokerageActivitiesPagingSource(brokerageRepository, filters, accountId)
    }.flow.cachedIn(scope)
}
