/*
 * Shows a brokerage account's holdings as a list with loading, error, content and empty states,
 * and lets the user re-sort it or expand it past a fixed row count. Results from the
 * activity-shared view model go to renderState to set visibility and, on success, to showHoldings,
 * which stores a copy sorted by daily change, largest first, and builds the list. The sort dialog
 * calls back onSortingSelected, which re-sorts the stored holdings and swaps in a new adapter. The
 * holdings field is only assigned in showHoldings when the result is non-empty.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.holdings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import app.binding.HoldingsCardBinding as FragmentBrokerageholdingsBinding
import com.belsavik.mobilebenefits.extension.viewBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsActivity
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.positions.BrokeragePositionsViewModel
import dagger.hilt.android.AndroidEntryPoint
import resource.Resource

@AndroidEntryPoint
class BrokerageHoldingsFragment: Hilt_BrokerageHoldingsFragment(R.layout.fragment_brokerageholdings) {
    private val binding by viewBinding(FragmentBrokerageholdingsBinding::bind)
    /**
     * activityViewModels scopes the view model to the host activity, so this fragment sees the
     * same positions as other users of that activity's instance.
     */
    private val viewModel: BrokeragePositionsViewModel by activityViewModels()
    /**
     * Holds the current display order; each sort replaces it, and setupHoldingsList and the expand
     * click read it.
     */
    private lateinit var holdings: List<Holding>
    /**
     * putExtra with a Holding compiles only because Holding is Parcelable or Serializable.
     */
    private val onHoldingClick: (holding: Holding) -> Unit = { holding ->
        val intent = Intent(requireContext(), InstrumentDetailsActivity::class.java)
        intent.putExtra("KEY_HOLDING", holding)
        startActivity(intent)
    }
    /**
     * Being lazy, the dialog calls requireContext only when the sort button is first tapped, after
     * the fragment is attached.
     */
    private val sortDialog by lazy {
        SortDialog(requireContext(), ::onSortingSelected)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and the binding
        // is not touched afterwards.
        viewModel.positions.observe(viewLifecycleOwner, { result ->
            renderState(result)
            if (result is Resource.Success) {
                showHoldings(result.data)
            }
        })
        bindSortButton()
    }

    /**
     * Each of the three states shows its own view and hides the other two.
     */
    private fun renderState(result: Resource<List<Holding>>) {
        binding.loadingWithError.loadingState.visibility =
            if (result is Resource.Loading) View.VISIBLE else View.GONE
        binding.loadingWithError.errorState.visibility =
            if (result is Resource.Error) View.VISIBLE else View.GONE
        binding.holdingsContentLayout.visibility =
            if (result is Resource.Success) View.VISIBLE else View.GONE
    }

    private fun showHoldings(holdings: List<Holding>?) {
        // The empty state is shown for an empty result and hidden for a non-empty one.
        if (holdings.isNullOrEmpty()) {
            binding.emptyStateLayout.visibility = View.VISIBLE
        } else {
            binding.emptyStateLayout.visibility = View.GONE
            // Sorting makes a new list, so the view model's list keeps its own order.
            this.holdings = holdings.sortedWith(DefaultHoldingsComparator())
            setupHoldingsList()
        }
    }

    private fun bindSortButton() {
        binding.sortingLayout.setOnClickListener {
            sortDialog.show()
        }
    }

    private fun setSortIcon(@DrawableRes imageRes: Int) {
        binding.sortingIcon.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), imageRes)
        )
    }

    private fun setupHoldingsList() {
        binding.sortingLayout.visibility = View.VISIBLE
        // If the divider drawable cannot be loaded, the decoration keeps its default drawable.
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            ResourcesCompat.getDrawable(
                binding.holdingsList.resources,
                R.drawable.investment_leftspacedivider,
                null
            )?.let {
                setDrawable(it)
            }
        }
        with(binding.holdingsList) {
            addItemDecoration(divider)
            // Only the first DEFAULT_ITEMS_COUNT rows are shown at first.
            adapter = HoldingsAdapter(holdings.take(DEFAULT_ITEMS_COUNT), onHoldingClick)
        }
        // With 25 holdings, 10 rows show and the expand button appears; tapping it shows all 25
        // rows and hides the button. With exactly 10, the button stays hidden.
        if (holdings.size > DEFAULT_ITEMS_COUNT) {
            binding.showHoldingsLayout.visibility = View.VISIBLE
            binding.showHoldingsLayout.setOnClickListener {
                binding.holdingsList.adapter = HoldingsAdapter(holdings, onHoldingClick)
                binding.showHoldingsLayout.visibility = View.GONE
            }
        }
    }

    private fun onSortingSelected(sorting: SortingOption) {
        when (sorting) {
            SortingOption.DailyHighToLow ->
                holdings = holdings.also {
                    setSortIcon(R.drawable.brokerageholdings_dailyhightolowsortingimage)
                }.sortedByDescending { it.dailyChange }

            SortingOption.DailyLowToHigh ->
                holdings = holdings.also {
                    setSortIcon(R.drawable.brokerageholdings_dailylowtohighsortingimage)
                }.sortedBy { it.dailyChange }

            // Name and Symbol share the alphabetic icon.
            SortingOption.Name -> holdings = holdings.also {
                setSortIcon(R.drawable.brokerageholdings_alphabeticsortingimage)
            }.sortedWith(
                compareBy(nullsFirst(String.CASE_INSENSITIVE_ORDER), Holding::name)
            )

            SortingOption.Symbol -> holdings = holdings.also {
                setSortIcon(R.drawable.brokerageholdings_alphabeticsortingimage)
            }.sortedWith(
                compareBy(nullsFirst(String.CASE_INSENSITIVE_ORDER), Holding::symbol)
            )

            SortingOption.PriceHighToLow ->
                holdings = holdings.also {
                    setSortIcon(R.drawable.brokerageholdings_pricehightolowsortingimage)
                }.sortedByDescending { it.price }

            SortingOption.PriceLowToHigh ->
                holdings = holdings.also {
                    setSortIcon(R.drawable.brokerageholdings_pricelowtohighsortingimage)
                }.sortedBy { it.price }
        }
        // While the "show holdings" button is visible, the list is still truncated.
        val currentTruncatedList = binding.showHoldingsLayout.visibility == View.VISIBLE
        // Before expanding, sorting shows the first ten of the new order, so the rows shown can
        // change. After expanding, all rows are shown re-sorted.
        binding.holdingsList.adapter =
            HoldingsAdapter(if (currentTruncatedList) holdings.take(DEFAULT_ITEMS_COUNT) else holdings, onHoldingClick)
    }

    private class DefaultHoldingsComparator : Comparator<Holding> {
        override fun compare(left: Holding, right: Holding): Int {
            // Right and left are swapped to get descending order, so a daily change of 5 comes
            // before 2.
            return compareValues(right.dailyChange, left.dailyChange)
        }
    }

    companion object {
        /**
         * The number of rows shown before the user expands the list.
         */
        private const val DEFAULT_ITEMS_COUNT = 10
    }
}
