package com.belsavik.mobilebenefits.investment.viewmodel.explore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.investment.model.dto.explore.FilteredInstrument
import com.belsavik.mobilebenefits.investment.model.dto.explore.SupportedInstrument

import investment.explore.ExploreRepository

import extensions.orFalse
import extensions.toLiveData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import resource.Resource

/** View model powering the explore instruments screen */
class ExploreViewModel(private val repository: ExploreRepository) : ViewModel() {
  /**
   * Supported instruments, i.e. items that appear in the predictive search dropdown on the UI. The
   * list will only contain items to be shown on the dropdown list when we determine it's necessary
   * to do so. This will be determined by filtering the complete list of supported instruments based
   * on the search string sent to [applyFilter].
   */
  private val queryState = MutableLiveData<String?>(null)
  /**
   * Null query means the instrument list has not finished loading, so the dropdown shows loading.
   */
  val supportedResults: LiveData<Resource<List<SupportedInstrument>>> =
      queryState.map {
        when {
          it == null -> {
            Resource.Loading()
          }
          // A blank query, including the initial one set after loading, gives an empty dropdown.
          it.isBlank() -> Resource.Success(emptyList<SupportedInstrument>())
          else ->
              supportedInstruments.filter { item -> item.name?.startsWith(it, true).orFalse() }.let {
                Resource.Success(it)
              }
        }
      }
  /** Supported instruments as specified by the backend */
  private var supportedInstruments = emptyList<SupportedInstrument>()

  /**
   * Filtered instruments that appear on the screen when we commit a search, initiated by the
   * [performSearch] method.
   */
  private val filteredState = MutableLiveData<Resource<List<FilteredInstrument>>>()
  val filteredResults: LiveData<Resource<List<FilteredInstrument>>> = filteredState.toLiveData()

  init {
    viewModelScope.launch {
      // A failed fetch is only logged and leaves the list empty, so every later filter returns no
      // results.
      runCatching {
            // Getting supported instruments to be searched by [applyFilter]
            supportedInstruments = repository.getPredictiveSearchInstruments()
          }
          .onFailure { AppLogger.log(CoroutineScope::class.simpleName, it.message ?: "") }
      // Set after the fetch, whether it succeeded or failed, to end the loading state; queries
      // applied earlier are overwritten.
      queryState.value = ""
    }
  }

  /**
   * Filters the [supportedInstruments] list based on the given [query] supplied to this method.
   *
   * @param query String used to filter the supported instruments list (e.g. s&p filtering the list
   * so that only "s&p 500" remains)
   */
  fun applyFilter(query: String) = viewModelScope.launch { queryState.value = query }

  /**
   * Search for instruments matching the given search value.
   *
   * @param searchValue String of the search query (e.g. s&p 500)
   */
  fun performSearch(searchValue: String) {
    // Loading is set synchronously so the screen updates before the request starts.
    filteredState.value = Resource.Loading()
    viewModelScope.launch {
      runCatching { repository.getMainSearchInstruments(searchValue) }
          .onSuccess { filteredState.value = Resource.Success(it) }
          .onFailure {
            // The error carries no throwable; the cause is only logged.
            filteredState.value = Resource.Error()
            AppLogger.log(CoroutineScope::class.simpleName, it.message ?: "")
          }
    }
  }
}
