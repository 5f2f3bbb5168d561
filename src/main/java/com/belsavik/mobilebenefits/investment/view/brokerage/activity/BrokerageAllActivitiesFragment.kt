/*
 * Binds a paging adapter of AccountTransaction rows to the list and drives the progress spinner
 * and the no-matches layout from the adapter's refresh state. Each filter choice goes to the view
 * model, and each successful PagingData it publishes goes to the adapter. A tapped row opens its
 * order details in a bottom sheet.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.AccountTransactionsBinding
import com.belsavik.mobilebenefits.extension.viewBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BrokerageActivitiesViewModel
import resource.Resource

/**
 * The full, paged list of brokerage activity with its filter bar. The view model belongs to the
 * hosting activity, which reloads the pages whenever the filters change.
 */
class BrokerageAllActivitiesFragment : Fragment(R.layout.fragment_brokerageallactivities),
    TransactionViewHolder.TransactionClickListener {

    /**
     * Scoped to the hosting activity, so the filter state outlives this fragment's view, and other
     * fragments of that activity get the same instance.
     */
    private val viewModel: BrokerageActivitiesViewModel by activityViewModels()
    private val binding by viewBinding(AccountTransactionsBinding::bind)
    /**
     * Created once per fragment instance and reattached in each onViewCreated; the fragment itself
     * receives the row taps.
     */
    private val transactionsAdapter = TransactionsPagingAdapter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.transactionsList.layoutManager = LinearLayoutManager(requireContext())
        binding.transactionsList.adapter = transactionsAdapter
        // Only the refresh state is read. The spinner shows while the first page of a new load is
        // in flight. No-matches shows once refresh is NotLoading with zero items, e.g. filters
        // that match nothing. On a refresh error, neither view shows.
        transactionsAdapter.addLoadStateListener { loadStates ->
            val loaded = loadStates.refresh is LoadState.NotLoading
            binding.initialLoadProgress.isVisible = loadStates.refresh is LoadState.Loading
            binding.noMatchesLayout.isVisible = loaded && transactionsAdapter.itemCount == 0
        }

        with(binding.filters) {
            startDateFilter.setOnFilterSelectedListener { viewModel.filterByStartDate(it) }
            endDateFilter.setOnFilterSelectedListener { viewModel.filterByEndDate(it) }
            statusFilter.setOnFilterSelectedListener { viewModel.filterByStatus(it) }
            transactionTypeFilter.setOnFilterSelectedListener { viewModel.filterByType(it) }
            resetFiltersButton.setOnClickListener { resetFilters() }
        }
        // A second reset control outside the filter bar does the same as resetFiltersButton.
        binding.clearFilterButton.setOnClickListener { resetFilters() }

        // Loading and error emissions are ignored, so the current pages stay. submitData with the
        // view lifecycle hands each new PagingData to the adapter, which replaces the one before.
        viewModel.pagingActivities.observe(viewLifecycleOwner) { result ->
            if (result is Resource.Success) {
                result.data?.let { transactionsAdapter.submitData(viewLifecycleOwner.lifecycle, it) }
            }
        }
    }

    /**
     * The filter controls are cleared in the view before the view model drops its filters.
     */
    private fun resetFilters() {
        with(binding.filters) {
            startDateFilter.clearFilter()
            endDateFilter.clearFilter()
            statusFilter.clearFilter()
            transactionTypeFilter.clearFilter()
        }
        viewModel.resetFilters()
    }

    override fun onTransactionSelected(transaction: AccountTransaction) {
        OrderDetailsBottomSheet(transaction).showSheet(parentFragmentManager)
    }

    private class TransactionsPagingAdapter(
        private val listener: TransactionViewHolder.TransactionClickListener
    ) : PagingDataAdapter<AccountTransaction, TransactionViewHolder>(TransactionDiff) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TransactionViewHolder(parent, listener)

        /**
         * getItem returns null for a placeholder, whose holder is then left unbound.
         */
        override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
            getItem(position)?.let { holder.bind(it) }
        }
    }

    /**
     * Both checks use the data class's equality over every field. A row whose fields changed is
     * therefore seen as a different item, removed and inserted, rather than updated in place.
     */
    private object TransactionDiff : DiffUtil.ItemCallback<AccountTransaction>() {
        override fun areItemsTheSame(oldItem: AccountTransaction, newItem: AccountTransaction) = oldItem == newItem

        override fun areContentsTheSame(oldItem: AccountTransaction, newItem: AccountTransaction) = oldItem == newItem
    }
}
