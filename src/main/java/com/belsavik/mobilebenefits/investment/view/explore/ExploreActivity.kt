/*
 * Search screen tied to ExploreViewModel. Each change to the query text goes to applyFilter and
 * each submission to performSearch; the activity then renders two LiveData streams from the view
 * model. supportedResults fills a plain ListView of names, and tapping a name submits it through
 * the search view. filteredResults drives the loading, error, empty and content states and
 * installs a new results adapter each time. Tapping a result starts InstrumentDetailsActivity with
 * a Holding built from the search hit.
 */
package com.belsavik.mobilebenefits.investment.view.explore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ExploreSearchItemBinding
import app.binding.MainSearchBinding
import app.common.ui.ThemeApplier
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding
import com.belsavik.mobilebenefits.investment.model.dto.explore.FilteredInstrument
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsActivity
import com.belsavik.mobilebenefits.investment.viewmodel.explore.ExploreViewModel
import dagger.hilt.android.AndroidEntryPoint
import extensions.applyTheme
import extensions.loadImage
import javax.inject.Inject
import resource.Resource
import util.CurrencyFormat

/**
 * Search screen for the instruments that can be bought: typing filters the predictive list, and
 * submitting (or tapping a name in that list) runs the search and lists its results, and a
 * result opens its instrument's details.
 */
@AndroidEntryPoint
class ExploreActivity : Hilt_ExploreActivity(), SearchView.OnQueryTextListener {

    /**
     * Filled by Hilt_ExploreActivity.inject once the activity's context is available; applyTheme
     * below depends on it being set.
     */
    @Inject
    lateinit var colorManager: ThemeApplier

    private val viewModel: ExploreViewModel by viewModels()

    private lateinit var binding: MainSearchBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore)
        // The binding covers only the frame inside the activity layout, so the search view and the
        // predictive list are looked up from the activity directly.
        binding = MainSearchBinding.bind(findViewById(R.id.framelayout_mainsearch))
        applyTheme(this, colorManager, getString(R.string.explore_title))

        val searchView = findViewById<SearchView>(R.id.searchview_explore)
        searchView.setOnQueryTextListener(this)
        binding.searchResults.layoutManager = LinearLayoutManager(this)

        val predictive = findViewById<ListView>(R.id.listview_explorepredictive)
        viewModel.supportedResults.observe(this) { result ->
            val names = (result as? Resource.Success)?.data.orEmpty().mapNotNull { it.name }
            predictive.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
            // setQuery with submit true calls onQueryTextSubmit, so tapping a name runs
            // performSearch with that name.
            predictive.setOnItemClickListener { _, _, position, _ -> searchView.setQuery(names[position], true) }
        }

        viewModel.filteredResults.observe(this) { result ->
            binding.loadingWithError.loadingState.visibility = if (result is Resource.Loading) View.VISIBLE else View.GONE
            binding.loadingWithError.errorState.visibility = if (result is Resource.Error) View.VISIBLE else View.GONE
            val instruments = (result as? Resource.Success)?.data.orEmpty()
            // The empty state appears only for a Success with no hits. Loading and Error leave
            // instruments empty, so the content stays hidden in those states too. Example: Success
            // with zero items shows emptyState only, while Error shows errorState only.
            binding.emptyState.visibility = if (result is Resource.Success && instruments.isEmpty()) View.VISIBLE else View.GONE
            binding.searchContent.visibility = if (instruments.isNotEmpty()) View.VISIBLE else View.GONE
            // A new adapter on every emission replaces the whole list; an empty one clears the old
            // results.
            binding.searchResults.adapter = SearchResultsAdapter(instruments)
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        viewModel.applyFilter(newText)
        // Returning true marks the change as handled.
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        viewModel.performSearch(query)
        // Returning true stops SearchView from running its default submit action.
        return true
    }

    private class SearchResultsAdapter(private val instruments: List<FilteredInstrument>) :
        RecyclerView.Adapter<SearchResultsAdapter.ViewHolder>() {

        class ViewHolder(val binding: ExploreSearchItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(ExploreSearchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val instrument = instruments[position]
            with(holder.binding) {
                loadImage(image, root.context, instrument.imageUrl)
                name.text = instrument.name
                symbol.text = instrument.symbol
                // With no market price the field is left blank instead of formatting a null.
                marketPrice.text = instrument.marketPrice?.let { CurrencyFormat.format(it) }
                root.setOnClickListener {
                    // an instrument not held: a position of no shares, no value and no return, which the details show as such
                    val holding = Holding(imageURL = instrument.imageUrl, symbol = instrument.symbol, name = instrument.name, marketPrice = instrument.marketPrice,
                            openQuantity = 0.0, costBasis = 0.0, marketValue = 0.0, averagePrice = 0.0, unrealizedPl = 0.0, unrealizedDayPl = 0.0, unrealizedDayPlPercent = 0.0)
                    // The holding travels to the details screen under the KEY_HOLDING extra.
                    root.context.startActivity(Intent(root.context, InstrumentDetailsActivity::class.java).putExtra("KEY_HOLDING", holding))
                }
            }
        }

        override fun getItemCount(): Int = instruments.size
    }
}
