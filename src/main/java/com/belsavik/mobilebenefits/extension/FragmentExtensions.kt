/*
 * Supplies two helpers for fragments, both tied to the fragment's view lifecycle rather than the
 * fragment's own. The view-binding delegate builds its binding from the fragment's view on first
 * read, keeps it while that view lives, and drops it when the view is destroyed. The flow helper
 * collects a StateFlow only while the view is at least STARTED. Both read viewLifecycleOwner, so
 * they may be used only while the fragment has a view.
 */
package com.belsavik.mobilebenefits.extension

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

fun <T : ViewBinding> Fragment.viewBinding(factory: (View) -> T): ReadOnlyProperty<Fragment, T> {
    return object : ReadOnlyProperty<Fragment, T>, DefaultLifecycleObserver {

        /**
         * Cached binding; null until the first read and again after the view is destroyed, so the
         * next read builds a fresh one from the new view.
         */
        private var binding: T? = null

        override fun getValue(
            thisRef: Fragment,
            property: KProperty<*>,
        ): T {
            val current = binding
            if (current != null) {
                return current
            }

            // The view is taken from the fragment this delegate was created for
            val view = this@viewBinding.requireView()
            // If the view lifecycle is already DESTROYED (below INITIALIZED), the new binding is
            // returned but neither cached nor observed.
            return factory(view).also { b ->
                if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    viewLifecycleOwner.lifecycle.addObserver(this)
                    binding = b
                }
            }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Clearing here keeps the binding from holding a destroyed view.
            binding = null
        }
    }
}

fun <T> Fragment.collectWhenStarted(
    flow: StateFlow<T>,
    action: suspend (value: T) -> Unit,
) {
    with(viewLifecycleOwner) {
        lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarted on return,
            // and StateFlow replays its current value each time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                flow.collect { action(it) }
            }
        }
    }
}
