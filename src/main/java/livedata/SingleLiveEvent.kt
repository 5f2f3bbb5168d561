/*
 * Delivery is gated by a pending flag that every setValue sets and the first observer callback to
 * see it clears.
 */
package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData that delivers each value set on it once, to one observer.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Each observer is wrapped, so a value redelivered after a configuration change finds the
        // flag cleared and is dropped.
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    // ProvisioningViewModel's screens fire their navigation event (a Void event, no value) as refresh().
    fun refresh() {
        // Sets null, so observers receive null as the event.
        value = null
    }
}
