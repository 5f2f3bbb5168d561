/*
 * Abstract receiver that turns every broadcast it gets into an internal alarm through
 * launchOnReceive, passing no dispatcher.
 */
package com.belsavik.mobilebenefits.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.belsavik.timeout.launchOnReceive
import com.belsavik.timeout.sendInternalAlarm

/**
 * Base of the internal alarm receiver: passes the alarm on to TimeoutEvents, keeping the broadcast
 * open until it has been taken.
 */
abstract class AlarmReceiverBase : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The context and intent are ignored, so any broadcast that reaches a subclass counts as
        // an alarm.
        launchOnReceive { sendInternalAlarm() }
    }
}
