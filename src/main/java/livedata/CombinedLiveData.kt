/*
 * A MediatorLiveData whose value is rebuilt from the given function on every source change.
 */
package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Recomputes its value from the current values of all sources whenever any of them changes.
 */
class CombinedLiveData<R>(
    private val sources: Array<LiveData<*>>,
    private val combine: (List<Any?>) -> R
) : MediatorLiveData<R>() {

    init {
        // Every source is read again on each change, so a source that has not emitted yet
        // contributes null, in the order of the sources array.
        sources.forEach { source ->
            addSource(source) { value = combine(sources.map { it.value }) }
        }
    }
}
