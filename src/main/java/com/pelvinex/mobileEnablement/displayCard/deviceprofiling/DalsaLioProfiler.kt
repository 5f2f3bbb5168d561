/*
 * Wraps the callback-based TMXProfiling singleton in a suspend API. initialize turns
 * ProfilingParams into a TMXConfig with optional connection timeout and passes it to the SDK's
 * init. profile starts a profiling run for a given session id and suspends until the SDK's
 * callback delivers its result. Both methods work on the same instance returned by
 * TMXProfiling.getInstance().
 */
package com.pelvinex.mobileEnablement.displayCard.deviceprofiling

import com.dalsalio.TrustDefender.RL.TMXConfig
import com.dalsalio.TrustDefender.RL.TMXProfiling
import com.dalsalio.TrustDefender.RL.TMXProfilingConnections.TMXProfilingConnections
import com.dalsalio.TrustDefender.RL.TMXProfilingHandle
import com.dalsalio.TrustDefender.RL.TMXProfilingOptions
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingParams
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred

/**
 * Provides a Kotlin coroutine/suspend wrapper for interacting with the DalsaLio SDK
 */
internal class DalsaLioProfiler {

    companion object

    private val tmxProfiling: TMXProfiling = TMXProfiling.getInstance()

    fun initialize(params: ProfilingParams) {
        // Without a timeout in params, the connections object keeps the SDK's own default. Either
        // way, nonfatal logs are disabled.
        val profilingConnections = params.connectionTimeoutSeconds?.let {
            TMXProfilingConnections()
                .setConnectionTimeout(it.toInt(), TimeUnit.SECONDS)
                .disableNonfatalLogs()
        } ?: TMXProfilingConnections().disableNonfatalLogs()

        val profilingConfig = TMXConfig()
            .setOrgId(params.orgId)
            .setContext(params.context)
            .setFPServer(params.fpServer)
            .setProfilingConnections(profilingConnections)
            .disableOption(4L)
            .disableNonfatalLogs()

        tmxProfiling.init(profilingConfig)
    }

    private fun CompletableDeferred<TMXProfilingHandle.Result>.completeWith(result: TMXProfilingHandle.Result) {
        result.sessionID
        result.status.desc
        this.complete(result)
    }

    /**
     * A CompletableDeferred bridges the callback to the coroutine. If the callback never runs,
     * await stays suspended until the calling coroutine is cancelled.
     */
    suspend fun profile(sessionId: String): TMXProfilingHandle.Result {

        val deferredResult = CompletableDeferred<TMXProfilingHandle.Result>()

        tmxProfiling.profile(
            TMXProfilingOptions()
                .setCustomAttributes(null)
                .setSessionID(sessionId)
        ) { result: TMXProfilingHandle.Result ->
            deferredResult.completeWith(result)
        }

        return deferredResult.await()
    }

}
