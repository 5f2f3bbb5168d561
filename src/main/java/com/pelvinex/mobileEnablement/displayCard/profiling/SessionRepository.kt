/*
 * Runs one device profiling per fetch and wraps its session id in a Session, throwing when the
 * outcome is anything but Success.
 */
package com.pelvinex.mobileEnablement.displayCard.profiling

import com.pelvinex.mobileEnablement.displayCard.deviceprofiling.DeviceProfilerFactory
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingOutcome
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingParams

// Written from its callers (CardStrings.loadInfo): profiles the device with the given settings and gives the
// profiling session's id, which CardStrings caches as the session value.
class SessionRepository {
    class Session(val value: String)

    /**
     * Each call creates a fresh profiler and initializes it before profile. A Timeout with no
     * description throws IllegalStateException with the message "Timeout".
     */
    suspend fun fetch(params: ProfilingParams): Session {
        val profiler = DeviceProfilerFactory.create()
        profiler.initialize(params)
        val result = profiler.profile()
        if (result.status.outcome != ProfilingOutcome.Success) {
            throw IllegalStateException(result.status.description ?: result.status.outcome.name)
        }
        return Session(result.sessionId)
    }
}
