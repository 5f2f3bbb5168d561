/*
 * On each alarm, runs the base receiver handling, logs the timeout and shows the logout dialog
 * with the timeout message.
 */
package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.belsavik.mobilebenefits.activity.LogoutDialogs;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.AppLogger;

import t8.LogoutListener;

public class InternalAlarmBroadcastReceiver extends AlarmReceiverBase
{
    /**
     * Listener passed through to the logout dialog shown on each alarm.
     */
    LogoutListener timeoutCallback;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        AppLogger.log("Timeout", "Internal ALARM!");

        LogoutDialogs.showLogoutDialog(context, context.getString(R.string.all_logoutmessage_timeout), timeoutCallback);
    }
}
