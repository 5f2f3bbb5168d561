/*
 * Callers such as SessionRepository call initialize with ProfilingParams before the suspending
 * profile, whose ProfilingResult carries the session id and the outcome. ProfilerType has THM as
 * its only constant.
 */
package com.pelvinex.mobileEnablement.displayCard.deviceprofiling

import com.pelvinex.mobileEnablement.displayCard.model.ProfilingParams
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingResult

/**
 * A device profiler, written from its implementation (TmxDeviceProfiler) and DeviceProfilerFactory: set up once,
 * then each profile() runs one profiling under a new session.
 */
interface DeviceProfiler {
    fun initialize(params: ProfilingParams)

    suspend fun profile(): ProfilingResult
}

/** The device profilers DeviceProfilerFactory makes. */
enum class ProfilerType { THM }
