package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.BroadcastReceiver;

/**
 * Base of the receivers that end the session with only a Context.
 */
public abstract class SessionReceiverBase extends BroadcastReceiver
{
}
