/*
 * Shows the highlight pages in a pager and keeps the pager in step with HighlightsViewModel. A
 * Success state builds the adapter and page indicator, and any other state logs and closes the
 * screen. Swipes report back through the page change callback, and the view model's page value is
 * pushed into the pager. Wallet events from pages either move to the next page or start adding a
 * card to Samsung Wallet. A finish request from the view model closes the activity.
 */
package com.belsavik.mobilebenefits.presentation.screen.highlights

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.manager.AnalyticsManager
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityHighlightsBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import pager.HighlightsPagerAdapter
import pager.WalletEvent
import resource.Resource
import app.common.ui.ThemeApplier
import domain.provisioning.AddToSamsungWalletUseCase

@AndroidEntryPoint
class HighlightsActivity : Hilt_HighlightsActivity() {
    @Inject
    lateinit var colorManager: ThemeApplier

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityHighlightsBinding.inflate(layoutInflater) }

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var addToSamsungWalletUseCase: AddToSamsungWalletUseCase

    /**
     * Runs on each page selection, whether from a swipe or from setting currentItem. Storing the
     * page lets nextPage and previousPage count from it, and marking the page viewed reports its
     * highlight.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            viewModel.setCurrentPage(position)
            viewModel.markAsViewed(position)
        }
    }

    private val viewModel by viewModels<HighlightsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.imagebuttonHighlightsclose.setOnClickListener { finish() }
        observeViewModel()
    }

    private fun populateViews(content: HighlightsContent) {
        binding.viewPager.run {
            adapter = HighlightsPagerAdapter(content.highlights, content.headers, colorManager) { event ->
                handleWalletEvent(event)
            }
            registerOnPageChangeCallback(pageChangeCallback)
        }

        // Tabs serve as page dots, and the close button is made visible, only when there are at
        // least two highlights. With a single page, neither is set up here.
        if (content.highlights.size > 1) {
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tabLayout, _ ->
                tabLayout.customView = layoutInflater.inflate(R.layout.item_pageindicator, null)
            }.attach()

            binding.imagebuttonHighlightsclose.visibility = View.VISIBLE
        }
    }

    private fun handleWalletEvent(event: WalletEvent) {
        // Cancelled, Failed, Completed and Next all move one page forward, which finishes the
        // screen when already on the last page. Provision starts the add-to-wallet flow, and any
        // other event is ignored.
        val isDismissOrFailOrCompleted =
            event == WalletEvent.Cancelled || event == WalletEvent.Failed || event == WalletEvent.Completed
        if (isDismissOrFailOrCompleted || event == WalletEvent.Next) {
            viewModel.nextPage()
        } else if (event is WalletEvent.Provision) {
            addToSamsungWalletUseCase(this, null)
        }
    }

    private fun observeViewModel() {
        viewModel.currentPageData.observe(this) {
            binding.viewPager.currentItem = it
        }

        viewModel.stateData.observe(this) {
            // A Success without data changes nothing. Every other Resource state is logged and
            // closes the screen, including the error the view model raises when there are no
            // highlights.
            when (it) {
                is Resource.Success -> it.data?.let { viewState -> populateViews(viewState) }
                else -> {
                    AppLogger.error(
                        HighlightsActivity::class.simpleName,
                        it.error?.message
                    )
                    finish()
                }
            }
        }

        viewModel.finishRequestedData.observe(this) {
            if (it) finish()
        }

        // This callback takes every back press and steps one page back. On the first page
        // previousPage does nothing, so back does not leave the screen.
        onBackPressedDispatcher.addCallback {
            viewModel.previousPage()
        }
    }
}
