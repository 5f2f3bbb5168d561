/*
 * Base for screens shown before login. It can swap the content view for a loading layout with
 * either a circular or a horizontal progress bar and an optional countdown label. It also moves
 * alarm scheduling between the internal and external alarm as the screen resumes and pauses.
 * countDownTimer is shared state: showLoadingView sets it and onPause cancels and clears it.
 * onUserInteraction re-arms the internal alarm on every touch while the activity is not finishing.
 */
package com.belsavik.mobilebenefits.activity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.belsavik.mobilebenefits.FormLoadingMode
import com.belsavik.mobilebenefits.ProgressBarUpdater
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.webservice.LoadingIndicator
import com.belsavik.timeout.BroadcastAlarmReporter
import com.belsavik.timeout.BroadcastAlarmScheduler
import app.common.ui.MessageResolver
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** A base for all Activities that are visible when the user is not logged in. */
@AndroidEntryPoint
abstract class NonLoginActivity : Hilt_NonLoginActivity(), BroadcastAlarmReporter {

    @Inject
    lateinit var broadcastReceiverAlarmManager: BroadcastAlarmScheduler

    /**
     * This holds the timer started by the last loading view with a countdown, so onPause can stop
     * it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * The layout is inflated with a null root, which is why the InflateParams lint warning is
     * suppressed.
     */
    @SuppressLint("InflateParams")
    private fun showLoadingView(processingMessage: String, horizontal: Boolean, countdownMessage: String?): LoadingIndicator {
        val fragmentView = layoutInflater.inflate(R.layout.fragment_loading, null)
        val label = fragmentView.findViewById<TextView>(R.id.textview_loading_label)
        label.text = processingMessage
        if (countdownMessage != null) {
            // CountDownTimer.start() returns the timer itself, so the started instance is the one
            // stored.
            countDownTimer = CountdownTextTimer(label, countdownMessage).start()
        }
        setContentView(fragmentView)
        val horizontalProgressBar = fragmentView.findViewById<ProgressBar>(R.id.progressbar_loading_horizontal)
        // Exactly one of the two bars is visible. The returned updater wraps the visible one, the
        // horizontal bar when horizontal is true and the circular one otherwise.
        horizontalProgressBar!!.visibility = if (horizontal) View.VISIBLE else View.GONE
        val progressBar = fragmentView.findViewById<ProgressBar>(R.id.progressbar_loading_normal)
        progressBar!!.visibility = if (horizontal) View.GONE else View.VISIBLE
        return ProgressBarUpdater(if (horizontal) horizontalProgressBar else progressBar)
    }

    /**
     * Processing views always use the circular bar and may show a countdown.
     */
    fun displayProcessingView(processingMessage: String, countdownMessage: String?): LoadingIndicator =
        showLoadingView(processingMessage, horizontal = false, countdownMessage)

    fun displayLoadingView(mode: FormLoadingMode?, vararg args: Any?): LoadingIndicator {
        val processingMessage = MessageResolver.getMessage(this, mode, *args)
        val horizontal = MessageResolver.isHorizontal(mode)
        // The !! throws NullPointerException if MessageResolver returns no message for this mode.
        return showLoadingView(processingMessage!!, horizontal, null)
    }

    fun displayLoadingView(processingMessage: String): LoadingIndicator = showLoadingView(processingMessage, horizontal = false, null)

    /**
     * In this order: the countdown is cancelled, then the internal alarm is cancelled before the
     * external one is set. While paused, only the external alarm is armed.
     */
    override fun onPause() {
        super.onPause()
        countDownTimer?.cancel()
        countDownTimer = null
        if (isFinishing) {
            System.gc()
        }
        cancelInternalBroadcastReceiverAlarm(broadcastReceiverAlarmManager)
        setExternalBroadcastReceiverAlarm(broadcastReceiverAlarmManager)
    }

    /**
     * This mirrors onPause: the external alarm is dropped and the internal one is armed while the
     * screen is in front.
     */
    override fun onResume() {
        super.onResume()
        cancelExternalBroadcastReceiverAlarm(broadcastReceiverAlarmManager)
        setInternalBroadcastReceiverAlarm(broadcastReceiverAlarmManager)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // A finishing activity does not re-arm the internal alarm.
        if (isFinishing) return
        setInternalBroadcastReceiverAlarm(broadcastReceiverAlarmManager, "onUserInteraction")
    }

    companion object
}
