/*
 * Implements DeviceProfiler by delegating to a private DalsaLioProfiler and converting its SDK
 * result into ProfilingResult. profile makes a fresh random session id for every call, runs the
 * profile, and maps the status code to Success, Timeout or Failure.
 */
package com.pelvinex.mobileEnablement.displayCard.deviceprofiling

import android.util.Base64
import com.dalsalio.TrustDefender.RL.TMXProfilingHandle
import com.dalsalio.TrustDefender.RL.TMXStatusCode
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingOutcome
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingParams
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingResult
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingStatus
import java.security.SecureRandom

/**
 * Provides DalsaLio-specific implementation of {@see DeviceProfiler}
 */
class TmxDeviceProfiler : DeviceProfiler {

    companion object {
        // The sessionId is limited to 100 alphanumeric characters
        internal const val MaxSessionIdLength = 100
    }

    private val profiler: DalsaLioProfiler = DalsaLioProfiler()

    /**
     * Drops every character outside A-Z, a-z and 0-9, then keeps at most the first 100. For
     * example, "ab-c/1" becomes "abc1", and a 150-character result is cut to 100.
     */
    fun sanitizeSessionId(sessionId: String): String {
        var sanitizedSessionId = sessionId.replace(Regex("[^A-Za-z0-9]"), "")
        if (sanitizedSessionId.length > MaxSessionIdLength) {
            sanitizedSessionId = sanitizedSessionId.substring(0, MaxSessionIdLength)
        }
        return sanitizedSessionId
    }

    override suspend fun profile(): ProfilingResult {
        val sessionId = newSessionId()
        return profiler.profile(sessionId).toProfilingResult()
    }

    override fun initialize(params: ProfilingParams) {
        profiler.initialize(params)
    }

    /**
     * When the SDK returns no session id, a newly generated id is used in its place.
     */
    private fun TMXProfilingHandle.Result.toProfilingResult() : ProfilingResult =
        ProfilingResult(sessionID ?: newSessionId(), status.toProfileStatus())

    /**
     * A null status code falls into the else branch and becomes Failure with a null description.
     */
    private fun TMXStatusCode?.toProfileStatus() : ProfilingStatus =
        when(this){
            TMXStatusCode.TMX_OK -> ProfilingStatus(ProfilingOutcome.Success)

            TMXStatusCode.TMX_NetworkTimeout_Error,
            TMXStatusCode.TMX_ProfileTimeout_Error ->
                ProfilingStatus(ProfilingOutcome.Timeout, this?.desc)

            // Invalid Input, Policy Issue, Network Error
            else ->
                ProfilingStatus(ProfilingOutcome.Failure, this?.desc)
        }

    /**
     * 128 random bytes encode to 172 Base64 characters, plus line breaks from Base64.DEFAULT.
     * Sanitizing removes the line breaks, '+', '/' and '=', so the remainder is normally longer
     * than 100 and gets truncated.
     */
    internal fun newSessionId(): String =
        sanitizeSessionId(SecureRandom().run {
            ByteArray(128).also { bytes -> nextBytes(bytes) }
        }.let{ String(Base64.encode(it, Base64.DEFAULT))})
}
