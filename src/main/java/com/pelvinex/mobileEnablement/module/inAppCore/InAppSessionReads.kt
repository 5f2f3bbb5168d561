/*
 * Extension readers that InAppCoreManager calls on a DeviceInfo. getUserId and getAccessToken
 * return userId and token unchanged, and return null when DeviceInfo holds none.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.content.Context
import com.pelvinex.mobileEnablement.displayCard.config.DeviceInfo

// Written from their caller (InAppCoreManager): the device session values it reads from a DeviceInfo. The user id and the
// access token are DeviceInfo's userId and token; the others have no name in the tree: DeviceInfo's implementers
// (ConfigStrings, DisplayCardSessionStore) keep their values under hidden keys, so these are members only.
internal fun DeviceInfo.getUserId(): String? = userId

/**
 * Only token is read; no refresh or expiry check happens on the way out.
 */
internal fun DeviceInfo.getAccessToken(): String? = token

internal fun DeviceInfo.getClientId(): String? = throw UnsupportedOperationException()

internal fun DeviceInfo.getCardReference(): String? = throw UnsupportedOperationException()

internal fun DeviceInfo.getAppId(): String = throw UnsupportedOperationException()

internal fun DeviceInfo.getDeviceFingerprint(context: Context): String = throw UnsupportedOperationException()

internal fun DeviceInfo.isIntegrityCheckEnabled(): Boolean = throw UnsupportedOperationException()

internal fun DeviceInfo.getTimeoutInterval(): Long = throw UnsupportedOperationException()

internal fun DeviceInfo.sessionId(): String = throw UnsupportedOperationException()

internal fun DeviceInfo.appId(context: Context): String = throw UnsupportedOperationException()

internal fun DeviceInfo.deviceId(): String = throw UnsupportedOperationException()
