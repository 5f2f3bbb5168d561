/*
 * Keeps the two timeout alarms in step with whether the activity is in the foreground, through the
 * injected scheduler. On resume the external alarm is cancelled and the internal one is set. On
 * pause the reverse happens. Each user interaction sets the internal alarm again.
 */
package com.belsavik.timeout

import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Activity that sets and cancels the internal and external timeout alarms
 * as it resumes, pauses and receives user interaction.
 */
@AndroidEntryPoint
open class TimeoutActivity : Hilt_TimeoutActivity(), BroadcastAlarmReporter {

    companion object

    @Inject
    lateinit var broadcastReceiverAlarmManager: BroadcastAlarmScheduler

    override fun onPause() {
        super.onPause()
        cancelInternalBroadcastReceiverAlarm(broadcastReceiverAlarmManager)
        setExternalBroadcastReceiverAlarm(broadcastReceiverAlarmManager)
    }

    override fun onResume() {
        super.onResume()
        cancelExternalBroadcastReceiverAlarm(broadcastReceiverAlarmManager)
        setInternalBroadcastReceiverAlarm(broadcastReceiverAlarmManager)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // This is skipped while the activity is finishing, so a closing activity does not set the
        // internal alarm again.
        if (!isFinishing) {
            setInternalBroadcastReceiverAlarm(broadcastReceiverAlarmManager, "onUserInteraction")
        }
    }
}
