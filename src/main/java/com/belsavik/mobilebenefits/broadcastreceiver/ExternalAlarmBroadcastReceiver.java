package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.belsavik.mobilebenefits.Logger;
import com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment;

import t8.PreferenceStore;
import t8.SessionCache;
import common.SessionManager;
import x7.LocalDataStore;

/**
 * Handles the external timeout with only a Context and shows no UI; it tears down the session,
 * caches, cookies and stored preferences in one pass.
 */
public class ExternalAlarmBroadcastReceiver extends SessionReceiverBase
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.log("Timeout", "External ALARM!");

        HsaInvestmentsFragment.InvestmentLogout(context);

        // Drop the session and all cached user data
        SessionManager.getInstance(context).logout();
        SessionCache.getInstance().clear();
        LocalDataStore.getInstance(context).clear();
        HsaInvestmentsFragment.flushCookies();
        PreferenceStore.getInstance(context).clearUser();
        PreferenceStore.getInstance(context).clearSettings();
        // Set after clearUser and clearSettings, so neither clear can reset the expired flag that
        // later screens can read.
        PreferenceStore.getInstance(context).setSessionExpired(true);
        Glide.get(context).clearMemory();
    }
}
