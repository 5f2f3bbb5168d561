/*
 * Shows the account's recent brokerage transactions. On view creation it asks the view model to
 * load activities, then observes the result: every emission switches between the loading, error
 * and content views, and a successful one also rebuilds the list adapter. Tapping a row opens an
 * order-details sheet, and the view-all link opens the full activity screen.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.belsavik.mobilebenefits.extension.viewBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BrokerageActivitiesViewModel
import dagger.hilt.android.AndroidEntryPoint
import resource.Resource
import app.binding.RecentActivityBinding as FragmentBrokeragerecentactivityBinding

@AndroidEntryPoint
class BrokerageRecentActivitiesFragment : CommonFragment(R.layout.fragment_brokeragerecentactivity), TransactionViewHolder.TransactionClickListener {
    private val viewModel by viewModels<BrokerageActivitiesViewModel>()
    private val binding by viewBinding(FragmentBrokeragerecentactivityBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadActivities(page = 5)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // binding is not touched after onDestroyView.
        viewModel.activities.observe(viewLifecycleOwner) { resource ->
            if (resource is Resource.Success) {
                updateTransactions(resource.data)
            }
            updateLoadState(resource)
        }
        binding.viewAllActivityText.setOnClickListener {
            startActivity(Intent(requireContext(), BrokerageAllActivitiesActivity::class.java))
        }
    }

    private fun updateTransactions(records: List<AccountTransaction>?) {
        // Null data leaves the current adapter and list untouched.
        records?.apply {
            // A fresh adapter is built on each success, with this fragment as its row click
            // listener.
            binding.transactionsList.adapter = TransactionsAdapter(this, this@BrokerageRecentActivitiesFragment)
        }
    }

    private fun updateLoadState(resource: Resource<List<AccountTransaction>>) {
        with(binding) {
            // Each state shows only its own view: Loading the spinner, Error the error panel,
            // Success the list content.
            loadingWithError.loadingState.isVisible = resource is Resource.Loading
            loadingWithError.errorState.isVisible = resource is Resource.Error
            recentActivityContent.isVisible = resource is Resource.Success
        }
    }

    override fun onTransactionSelected(transaction: AccountTransaction) {
        OrderDetailsBottomSheet(transaction).showSheet(parentFragmentManager)
    }
}
