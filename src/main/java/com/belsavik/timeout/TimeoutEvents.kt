package com.belsavik.timeout

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** Singleton for TimeoutEvent.
*/
object TimeoutEvents {

    /** Channel provides a Coroutine-safe data transport.
     * The Channel uses the default (rendezvous) capacity.
     */
    val channel: Channel<TimeoutEvent> = Channel()

    /** The Flow property will provide external users a view on the channel.
     */
    val flow: Flow<TimeoutEvent> = channel.receiveAsFlow()
}
