/*
 * Value types for a finished profiling: a session id, plus a status pairing one of three outcomes
 * with an optional description.
 */
package com.pelvinex.mobileEnablement.displayCard.model

/**
 * The end of a device profiling, written from its caller (TmxDeviceProfiler): the session it was filed under and
 * how it ended.
 */
data class ProfilingResult(val sessionId: String, val status: ProfilingStatus)

/** How a device profiling ended, with the profiling SDK's description where it gave one. */
data class ProfilingStatus(val outcome: ProfilingOutcome, val description: String? = null)

/**
 * SessionRepository accepts only Success; Timeout and Failure both make it throw.
 */
enum class ProfilingOutcome { Success, Timeout, Failure }
