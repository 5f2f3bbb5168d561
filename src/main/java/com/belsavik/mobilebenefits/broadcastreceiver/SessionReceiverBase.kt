/*
 * Abstract receiver that turns any broadcast into an external alarm. Unlike AlarmReceiverBase, it
 * names a dispatcher for launchOnReceive.
 */
package com.belsavik.mobilebenefits.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.belsavik.timeout.launchOnReceive
import com.belsavik.timeout.sendExternalAlarm
import kotlinx.coroutines.Dispatchers

/**
 * Base of the receivers that end the session with only a Context: passes the external (background) timeout on to
 * TimeoutEvents, whose listener (timeout.TimeoutLifecycleCallbacks) logs out on the server and opens login with the
 * timeout message. It goes out on the main thread at once, so that logout has read the session's token before the
 * receiver goes on to clear it.
 */
abstract class SessionReceiverBase : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcast receivers run onReceive on the main thread, and Main.immediate runs the block
        // there without first posting it. The alarm is therefore sent before onReceive returns.
        launchOnReceive(Dispatchers.Main.immediate) { sendExternalAlarm() }
    }
}
