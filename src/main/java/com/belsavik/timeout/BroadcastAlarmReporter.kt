/*
 * Gives implementing classes four default methods that set or cancel an alarm on a
 * BroadcastAlarmScheduler, one for each pairing of AlarmAction (Set, Cancel) with ReceiverType
 * (External, Internal). Each public method only fixes its pair and hands it to applyAlarm, which
 * calls the scheduler's updateAlarm. The default event names pair the external set and the
 * internal cancel with onPause, and the other two with onResume.
 */
package com.belsavik.timeout

/**
 * Interface and default implementation for Broadcast Alarms.
 */
interface BroadcastAlarmReporter {
    fun setExternalBroadcastReceiverAlarm(
        broadcastReceiverAlarmManager: BroadcastAlarmScheduler,
        eventName: String = "onPause"
    ) =
        applyAlarm(
            broadcastReceiverAlarmManager,
            BroadcastAlarmScheduler.AlarmAction.Set,
            BroadcastAlarmScheduler.ReceiverType.External,
            eventName
        )

    fun cancelExternalBroadcastReceiverAlarm(
        broadcastReceiverAlarmManager: BroadcastAlarmScheduler,
        eventName: String = "onResume"
    ) =
        applyAlarm(
            broadcastReceiverAlarmManager,
            BroadcastAlarmScheduler.AlarmAction.Cancel,
            BroadcastAlarmScheduler.ReceiverType.External,
            eventName
        )

    fun setInternalBroadcastReceiverAlarm(
        broadcastReceiverAlarmManager: BroadcastAlarmScheduler,
        eventName: String = "onResume"
    ) =
        applyAlarm(
            broadcastReceiverAlarmManager,
            BroadcastAlarmScheduler.AlarmAction.Set,
            BroadcastAlarmScheduler.ReceiverType.Internal,
            eventName
        )

    fun cancelInternalBroadcastReceiverAlarm(
        broadcastReceiverAlarmManager: BroadcastAlarmScheduler,
        eventName: String = "onPause"
    ) =
        applyAlarm(
            broadcastReceiverAlarmManager,
            BroadcastAlarmScheduler.AlarmAction.Cancel,
            BroadcastAlarmScheduler.ReceiverType.Internal,
            eventName
        )

    /**
     * Private to the interface, so implementers reach the scheduler only through the four fixed
     * action and type pairs above.
     */
    private fun applyAlarm(
        scheduler: BroadcastAlarmScheduler,
        action: BroadcastAlarmScheduler.AlarmAction,
        type: BroadcastAlarmScheduler.ReceiverType,
        eventName: String
    ) {
        String.format("%s %s Alarm; %s.%s",
            action,
            type,
            this::class.java.simpleName,
            eventName)
        // The scheduler receives only the action and the receiver type; eventName is not passed on
        // to it.
        scheduler.updateAlarm(action, type)
    }
}
