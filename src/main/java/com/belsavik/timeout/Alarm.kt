/*
 * Gives the two TimeoutEvent objects second names; Alarm.Internal is the very same object as
 * TimeoutEvent.Internal.
 */
package com.belsavik.timeout

/**
 * The alarm receivers' names for the [TimeoutEvent]s they send to [TimeoutEvents.channel].
 */
object Alarm {
    val Internal: TimeoutEvent = TimeoutEvent.Internal

    val External: TimeoutEvent = TimeoutEvent.External
}
