/*
 * Holds two timeout lengths in minutes as shared mutable state. The setters write them and the
 * top-level functions below read them.
 */
package com.belsavik.timeout

/**
 * The timeout intervals, in minutes, of the internal (in-app inactivity) and external (in the
 * background) alarms: TimeoutLifecycleCallbacks sets them from AppConfig, BroadcastAlarmScheduler
 * reads them. Zero, until set, means no alarm.
 */
object ReceiverType {
    @Volatile
    internal var internalMinutes: Int = 0

    @Volatile
    internal var externalMinutes: Int = 0

    fun setInternalTimeout(minutes: Int) {
        internalMinutes = minutes
    }

    fun setExternalTimeout(minutes: Int) {
        externalMinutes = minutes
    }
}

/**
 * Public top-level readers that expose the module-internal fields to other code.
 */
fun internalIntervalMinutes(): Int = ReceiverType.internalMinutes

fun externalIntervalMinutes(): Int = ReceiverType.externalMinutes
