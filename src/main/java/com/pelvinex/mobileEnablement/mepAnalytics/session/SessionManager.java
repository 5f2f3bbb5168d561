package com.pelvinex.mobileEnablement.mepAnalytics.session;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Starts and stops runtime session tracking.
 */
public interface SessionManager {

    /**
     * Starts session tracking.
     */
    Object start(Continuation<? super Unit> continuation);

    /**
     * Stops session tracking.
     */
    Object stop(Continuation<? super Unit> continuation);
}
