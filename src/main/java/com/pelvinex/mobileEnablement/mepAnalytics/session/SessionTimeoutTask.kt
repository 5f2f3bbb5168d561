/*
 * Runs as a coroutine body. While its scope stays active, it waits timeout milliseconds and then
 * calls start on the given SessionManager, so the check recurs at that period.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation

// Written from its callers (DeviceSessionManager.startSession): the session's background job, which checks the session's state every timeout.
internal class SessionTimeoutTask(
    private val timeout: Long,
    private val stateCheck: SessionManager,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // Because the wait comes first, the first check happens one full timeout after launch.
            // Cancelling the scope ends delay with an exception, which also stops the loop.
            delay(timeout)
            stateCheck.start()
        }
    }
}
