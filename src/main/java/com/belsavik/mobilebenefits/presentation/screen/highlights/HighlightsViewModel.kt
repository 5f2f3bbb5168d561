/*
 * Holds the highlight list and the current page for the highlights screen. Highlights are read
 * from the saved state under EXTRA_HIGHLIGHTS and mapped once into Action or Provision items. Init
 * then loads request headers and publishes either the content or an error through stateData.
 * Paging from the screen goes through setPage, so stepping past the last page sets
 * finishRequestedData instead of the page. markAsViewed sends one mark-as-viewed request per
 * highlight id.
 */
package com.belsavik.mobilebenefits.presentation.screen.highlights

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.ifs.R
import dagger.hilt.android.lifecycle.HiltViewModel
import items.HighlightItem
import javax.inject.Inject
import kotlinx.coroutines.launch
import model.Highlight
import providers.HeadersProvider
import wallet.provisioning.AuthState
import wallet.provisioning.CardProvisioningManager
import resource.Resource
import service.HighlightsService

@HiltViewModel
class HighlightsViewModel @Inject constructor(
    private val headersProvider: HeadersProvider,
    private val cardProvisioningManager: CardProvisioningManager,
    savedStateHandle: SavedStateHandle,
    private val highlightsService: HighlightsService,
) : ViewModel() {
    /**
     * Built during construction, before init reads it. A missing extra gives an empty list, which
     * init reports as an error.
     */
    private val highlights: List<HighlightItem> = savedStateHandle.get<List<Highlight>>("EXTRA_HIGHLIGHTS")?.let {
        mapHighlights(it)
    } ?: emptyList()

    private val finishRequested = MutableLiveData(false)

    private val currentPage = MutableLiveData(0)
    private val state = MutableLiveData<Resource<HighlightsContent>>()

    val finishRequestedData: LiveData<Boolean> = finishRequested
    val currentPageData: LiveData<Int> = currentPage
    val stateData: LiveData<Resource<HighlightsContent>> = state

    /**
     * Null unless the provisioning manager's current auth state is ProvisionedCard.
     */
    private fun getProvisionedState() = cardProvisioningManager.authState.value as? AuthState.ProvisionedCard

    /**
     * Header loading and the service call both sit inside runCatching. Thrown failures and
     * unsuccessful responses are only logged and never reach the caller or the screen.
     */
    private suspend fun performMarkAsViewedRequest(id: String) {
        runCatching {
            val headers = headersProvider.getHeaders()
            highlightsService.markAsViewed(id, headers)
        }.onSuccess {
            if (it.success) {
                AppLogger.info(HighlightsViewModel::class.simpleName, "Successfully marked as seen")
            } else {
                AppLogger.error(HighlightsViewModel::class.simpleName, "Failed to mark as seen: ${it.errorMessage}")
            }
        }.onFailure {
            AppLogger.error(HighlightsViewModel::class.simpleName, "Failed to mark as seen: ${it.message}")
        }
    }

    private fun mapHighlights(list: List<Highlight>): List<HighlightItem> {
        val result = ArrayList<HighlightItem>()
        list.forEachIndexed { index, element ->
            when (element.type) {
                // Type 4 marks a card provisioning highlight
                4 -> {
                    // Without a provisioned card, the type 4 highlight is dropped and produces no
                    // page.
                    val provisioned = getProvisionedState() ?: return@forEachIndexed
                    result.add(
                        HighlightItem.Provision(
                            element.title,
                            element.text,
                            provisioned.cardInfo.cardNumberLastFour,
                            element.imageUrl,
                            element.actionUrl,
                            cardProvisioningManager.walletProvider
                        ).apply {
                            id = element.id
                        }
                    )
                }
                else -> result.add(
                    HighlightItem.Action(
                        element.title,
                        element.text,
                        element.imageUrl,
                        element.actionUrl,
                        when (index) {
                            // The label follows the index in the input list, not in the result.
                            // For [action, type 4] with no provisioned card, the single remaining
                            // page gets highlight_next rather than ok.
                            list.lastIndex -> android.R.string.ok
                            else -> R.string.highlight_next
                        }
                    ).apply { id = element.id }
                )
            }
        }
        return result
    }

    private fun setPage(page: Int) {
        // Example: with 3 pages, nextPage on page 2 calls setPage(3). That requests finish and
        // leaves currentPage at 2.
        if (page >= highlights.size)
            finishRequested.value = true
        else
            currentPage.value = page
    }

    fun markAsViewed(index: Int) {
        // The id is cleared right after launching, so selecting the page again sends no second
        // request. The launched coroutine keeps the id it already captured.
        highlights[index].id?.let { id ->
            viewModelScope.launch {
                performMarkAsViewedRequest(id)
            }
            highlights[index].id = null
        }
    }

    fun nextPage() {
        currentPage.value?.let { setPage(it + 1) }
    }

    fun previousPage() {
        // Stops at the first page so that setPage never receives -1.
        if (currentPage.value == 0) return
        currentPage.value?.let { setPage(it - 1) }
    }

    fun setCurrentPage(page: Int) {
        setPage(page)
    }

    /**
     * Declared after the properties, so highlights and state are already initialized when this
     * runs. A header failure becomes Resource.Error carrying that exception.
     */
    init {
        viewModelScope.launch {
            runCatching { headersProvider.getHeaders() }.apply {
                onSuccess {
                    state.value = if (highlights.isEmpty()) {
                        Resource.Error(Exception("No Highlights to display"))
                    } else {
                        Resource.Success(HighlightsContent(highlights, it))
                    }
                }
                exceptionOrNull()?.also { state.value = Resource.Error(it) }
            }
        }
    }

    companion object
}
