/*
 * When the alarm broadcast arrives, logs it and runs the base receiver handling. It then logs out
 * of investments, ends the session and wipes the auth cache, file cache, cookies, stored user and
 * settings. Finally it flags the session as expired and frees Glide's in-memory images.
 */
package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.belsavik.mobilebenefits.AppLogger;
import com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment;

import t8.PreferenceStore;
import app.common.ui.AuthServiceRegistry;
import common.SessionManager;
import app.common.ui.FileCache;

public class ExternalAlarmBroadcastReceiver extends SessionReceiverBase
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppLogger.log("Timeout", "External ALARM!");
        super.onReceive(context, intent);

        HsaInvestmentsFragment.InvestmentLogout(context);

        // Drop the session and all cached user data
        SessionManager.getInstance(context).logout();
        AuthServiceRegistry.getInstance().clearCache();
        FileCache.getInstance(context).clearAll();
        HsaInvestmentsFragment.flushCookies();
        PreferenceStore.getInstance(context).clearUser();
        PreferenceStore.getInstance(context).clearSettings();
        // Set after both preference clears, so neither of them runs after the flag is written.
        PreferenceStore.getInstance(context).setSessionExpired(true);
        Glide.get(context).clearMemory();
    }
}
