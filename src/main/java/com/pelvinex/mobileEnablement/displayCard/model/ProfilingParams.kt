package com.pelvinex.mobileEnablement.displayCard.model

import android.content.Context

/**
 * The settings of a device profiling, written from its callers (DalsaLioProfiler, CardStrings): the app's context,
 * the profiling server's address, the organisation the profiles are filed for, and the connection timeout (the
 * profiling SDK's default when null).
 */
data class ProfilingParams(
    val context: Context,
    val fpServer: String,
    val orgId: String,
    val connectionTimeoutSeconds: Long? = null
)
