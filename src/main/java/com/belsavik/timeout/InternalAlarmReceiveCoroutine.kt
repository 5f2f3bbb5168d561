package com.belsavik.timeout

/**
 * Sends an [Alarm.Internal] to the [TimeoutEvents.channel].
 */
suspend fun sendInternalAlarm() = TimeoutEvents.channel.send(Alarm.Internal)
