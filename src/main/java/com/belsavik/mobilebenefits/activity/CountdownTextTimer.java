/*
 * It holds only the label and the message, and does nothing until the caller calls start().
 */
package com.belsavik.mobilebenefits.activity;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down one minute, writing the countdown message with the seconds left into the label once a
 * second; the message holds one %d placeholder for the seconds.
 */
class CountdownTextTimer extends CountDownTimer {
    private final TextView label;
    private final String countdownMessage;

    CountdownTextTimer(TextView label, String countdownMessage) {
        super(60000, 1000);
        this.label = label;
        this.countdownMessage = countdownMessage;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates; for example, 59,400 ms left shows as 59.
        label.setText(String.format(countdownMessage, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // Writes 0 explicitly, since the last onTick may report a second or more still left.
        label.setText(String.format(countdownMessage, 0L));
    }
}
