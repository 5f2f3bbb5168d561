/*
 * Three dispatchers behind an interface; DispatcherProviderImpl returns the standard Dispatchers
 * for each.
 */
package providers

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Supplies the coroutine dispatchers, so they can be swapped out where a class is built by hand.
 */
interface DispatcherProvider {
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
    val default: CoroutineDispatcher
}
