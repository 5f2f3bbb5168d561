package com.belsavik.timeout

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.belsavik.mobilebenefits.broadcastreceiver.ExternalAlarmBroadcastReceiver
import com.belsavik.mobilebenefits.broadcastreceiver.InternalAlarmBroadcastReceiver

/**
 * This class is responsible for scheduling and canceling the alarms
 * of the internal and external broadcast receivers.
 *
 * The alarms are scheduled based on the timeout intervals
 * for internal and external broadcast receivers.
 *
 * @constructor Creates an instance of [BroadcastAlarmScheduler] using the provided [Context].
 */
class BroadcastAlarmScheduler(private val context: Context) {

    enum class AlarmAction {
        Set,
        Cancel
    }

    enum class ReceiverType {
        Internal,
        External
    }

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Handles the alarm action based on the type of broadcast receiver.
     *
     * This function performs the corresponding action (scheduling or canceling an alarm)
     * based on whether the [AlarmAction] is set to set or cancel the alarm,
     * and the given [ReceiverType] (internal or external).
     */
    fun updateAlarm(
        alarmAction: AlarmAction,
        broadcastReceiverType: ReceiverType
    ) {
        // Set does nothing when the interval is zero or negative, but Cancel always runs.
        when (alarmAction) {
            AlarmAction.Set -> {
                if (broadcastReceiverType.hasInterval()) {
                    broadcastReceiverType.scheduleAlarm()
                }
            }

            AlarmAction.Cancel -> broadcastReceiverType.cancelReceiver()
        }
    }

    /**
     * Creates an [Intent] for the specified broadcast receiver type.
     *
     * This function returns an [Intent] with the class of the receiver
     * based on its type (internal or external). The [Intent] is used
     * to trigger the appropriate broadcast receiver.
     */
    private fun ReceiverType.createIntent(): Intent {
        // An explicit component intent, so the broadcast reaches only this app's receiver class.
        val receiver = when (this) {
            ReceiverType.Internal -> InternalAlarmBroadcastReceiver::class.java
            ReceiverType.External -> ExternalAlarmBroadcastReceiver::class.java
        }
        return Intent(context, receiver)
    }

    /**
     * Cancels the provided [PendingIntent].
     */
    private fun cancelAlarm(intent: PendingIntent) {
        alarmManager.cancel(intent)
    }

    /**
     * Cancels the receiver based on its type (internal or external).
     */
    private fun ReceiverType.cancelReceiver() {
        cancelAlarm(pendingIntentFor())
    }

    /**
     * Returns the request code of the receiver type's pending intent, its ordinal.
     */
    private fun ReceiverType.requestCode() = when (this) {
        ReceiverType.Internal -> ReceiverType.Internal.ordinal
        ReceiverType.External -> ReceiverType.External.ordinal
    }

    /**
     * Creates a [PendingIntent] for the given receiver type (internal or external).
     */
    private fun ReceiverType.pendingIntentFor(): PendingIntent {
        // With the same code and intent, a new set replaces an earlier alarm and cancel finds it.
        return PendingIntent.getBroadcast(
            context,
            requestCode(),
            createIntent(),
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Returns the delay in milliseconds before the alarm should be triggered,
     * based on the receiver type's interval.
     */
    private fun ReceiverType.delayMillis() =
        minutesToMillis(intervalMinutes())

    /**
     * Gets the interval in minutes for the given receiver type (internal or external).
     */
    private fun ReceiverType.intervalMinutes() = when (this) {
        ReceiverType.Internal -> internalIntervalMinutes()
        ReceiverType.External -> externalIntervalMinutes()
    }

    /**
     * Checks if there is a valid interval for the given receiver type.
     *
     * @return `true` if the interval is greater than zero, `false` otherwise.
     */
    private fun ReceiverType.hasInterval() =
        this.intervalMinutes() > 0

    /**
     * Schedules an alarm for the given receiver type (internal or external).
     *
     * This function sets up the alarm using the pending intent and delay time derived
     * from the receiver type.
     */
    private fun ReceiverType.scheduleAlarm() {
        setAlarm(
            intent = pendingIntentFor(),
            delayMillis = delayMillis()
        )
    }

    /**
     * Sets an alarm to trigger after the specified delay.
     */
    private fun setAlarm(intent: PendingIntent, delayMillis: Long) {
        // Elapsed realtime counts sleep and ignores wall-clock changes; the wakeup type fires even
        // while the device sleeps.
        val triggerTimeMillis = SystemClock.elapsedRealtime() + delayMillis

        // Inexact set, so the system may deliver the alarm somewhat later than the trigger time.
        alarmManager.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            triggerTimeMillis,
            intent
        )
    }

    /**
     * Converts minutes to milliseconds.
     */
    private fun minutesToMillis(minutes: Int) = minutes.toLong() * 60 * 1000
}
