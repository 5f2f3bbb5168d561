/*
 * Hosts a fragment that lists brokerage activities and drives the view model's filtering from a
 * toolbar search box. Typed text is debounced through one cancellable coroutine job, while a
 * submit filters at once. The activity collects filter events only while started, reloading paged
 * activities on each one and collapsing the search box on a reset. The search box is wired when
 * the options menu is created, and it shows any query already held in the view model's filters.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.os.Bundle
import android.view.Menu
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.MainBinding
import app.common.ui.ThemeApplier
import branding.setUpToolbar
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BrokerageActivitiesViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class BrokerageAllActivitiesActivity : Hilt_BrokerageAllActivitiesActivity(),SearchView.OnQueryTextListener {

    @Inject lateinit var colorManager: ThemeApplier
    private val viewModel: BrokerageActivitiesViewModel by viewModels()
    private var searchView: SearchView? = null
    private var searchJob: Job? = null

    companion object

    private val binding: MainBinding by lazy(LazyThreadSafetyMode.NONE) { MainBinding.createBinding(this) }

    private fun fetchActivities() {
        viewModel.loadPagingActivities(100)
    }

    override fun onQueryTextChange(newQuery: String): Boolean {
        // Cancelling the previous job means only text left unchanged for 750 ms reaches the view
        // model, so typing "ab" quickly filters once, by "ab".
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            // Debounce typing before filtering
            delay(750L)
            viewModel.filterByQuery(newQuery)
            searchJob = null
        }
        return true
    }

    override fun onQueryTextSubmit(newQuery: String): Boolean {
        // Drops any pending debounced call so the submitted query is applied once, with no delayed
        // filter after it.
        searchJob?.cancel()
        searchJob = null
        viewModel.filterByQuery(newQuery)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setUpToolbar(colorManager, R.string.brokerageallactivities_title)

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(binding.fragmentContainer.id, BrokerageAllActivitiesFragment(), "BrokerageAllActivitiesFragment")
                setReorderingAllowed(true)
            }
        }

        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and resumes on return, so
            // events are handled only while it is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.actionsFlow.collect { action ->
                    when (action) {
                        BrokerageActivitiesViewModel.FilterEvent.FiltersUpdated -> fetchActivities()
                        BrokerageActivitiesViewModel.FilterEvent.FiltersReset -> {
                            // searchView stays null until the options menu is created, so a reset
                            // before then only reloads.
                            this@BrokerageAllActivitiesActivity.searchView?.onActionViewCollapsed()
                            fetchActivities()
                        }
                    }
                }
            }
        }

        // Loads the first batch of 100 on every creation, whether or not a filter event arrives.
        viewModel.loadPagingActivities(100)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.brokerage_allactivitiesmenu, menu)
        val searchMenuItem = menu.findItem(R.id.menuitem_activitysearch)
        val view = searchMenuItem?.actionView as? SearchView
        if (view != null) {
            searchView = view
            // Because the listener is attached only after setQuery, restoring the saved query does
            // not start a new filter call.
            val currentQuery = viewModel.filters.value.query
            if (!currentQuery.isNullOrEmpty()) {
                searchView?.onActionViewExpanded()
                searchView?.setQuery(currentQuery, false)
            }

            view.setOnQueryTextListener(this)
            view.maxWidth = Int.MAX_VALUE
        }

        return true
    }
}
