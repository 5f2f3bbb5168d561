/*
 * Maps each property to its standard Dispatchers counterpart, read once at construction.
 */
package providers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Hands out the standard dispatchers.
 */
class DispatcherProviderImpl : DispatcherProvider {
    /**
     * Dispatchers.Main needs a main-thread dispatcher such as Android's on the classpath.
     */
    override val main: CoroutineDispatcher = Dispatchers.Main
    override val io: CoroutineDispatcher = Dispatchers.IO
    override val default: CoroutineDispatcher = Dispatchers.Default
}
