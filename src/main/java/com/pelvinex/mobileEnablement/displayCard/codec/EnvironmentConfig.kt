package com.pelvinex.mobileEnablement.displayCard.codec

// Written from its callers (CardStrings): the device-profiling settings of one environment: the profiling server, the
// organisation the profiles are filed for, and the connection timeout in seconds (CardStrings hands the three to
// ProfilingParams in that order; null keeps the profiling SDK's default).
data class EnvironmentConfig(val baseUrl: String, val clientId: String, val scope: Long? = null)
