package com.belsavik.timeout

/**
 * Sends an [Alarm.External] to the [TimeoutEvents.channel].
 */
suspend fun sendExternalAlarm() = TimeoutEvents.channel.send(Alarm.External)
