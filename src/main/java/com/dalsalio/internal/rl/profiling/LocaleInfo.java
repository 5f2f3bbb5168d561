/*
 * Holds the default locale string, fixed at class load, e.g. "en_US"; a later locale change is not
 * seen.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.Locale;

// The device's language, written from its caller (AgentInfoCollector): the default locale as the JVM holds it.
public final class LocaleInfo {
    public static final String LANGUAGE = Locale.getDefault().toString();

    private LocaleInfo() {}
}
