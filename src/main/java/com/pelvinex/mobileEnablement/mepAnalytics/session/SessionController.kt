/*
 * startSession takes a timeout and a SessionManager to check state; cancelJob and isJobActive act
 * on that same job.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session

// Written from its callers (DeviceSessionManager): starts, cancels and reports the session's background job.
interface SessionController {
    fun startSession(timeout: Long, stateCheck: SessionManager)

    fun cancelJob()

    fun isJobActive(): Boolean
}
