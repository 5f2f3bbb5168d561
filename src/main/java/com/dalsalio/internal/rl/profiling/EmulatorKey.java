/*
 * Names every attribute key a collector writes.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.Locale;

// The device-profiling SDK copy's attribute keys, written from the collectors that name them. The SDK's own key
// texts are not in the first commit: each key is its name in lower case.
public enum EmulatorKey {
    ADVERTISING_ID,
    AGENT_APP_INFO,
    AGENT_BRAND,
    AGENT_CONF_OS,
    AGENT_DEVICE,
    AGENT_LANGUAGE,
    AGENT_MODEL,
    AGENT_OS,
    AGENT_OS_VERSION,
    AGENT_SECURITY_PATCH_LEVEL,
    AGENT_TYPE,
    AGENT_VERSION,
    CONNECTIONS_INFO,
    DEVICE_DISPLAY_RESOLUTION,
    DEVICE_FINGERPRINT,
    DEVICE_FLASH_COOKIE,
    DEVICE_LOCAL_STORAGE_COOKIE,
    EM_PATH_COUNT,
    EM_PATH_STR,
    FINGERPRINT_CAPS,
    IN_CALL_STATUS;

    public String getKey() {
        // Locale.US keeps the key the same on every device: AGENT_OS_VERSION gives
        // "agent_os_version", and IN_CALL_STATUS stays "in_call_status" even under a Turkish
        // default locale, where a dotless i would otherwise appear.
        return name().toLowerCase(Locale.US);
    }
}
