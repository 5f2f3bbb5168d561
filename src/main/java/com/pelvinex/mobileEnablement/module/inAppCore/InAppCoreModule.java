package com.pelvinex.mobileEnablement.module.inAppCore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Lifecycle hooks of the InAppCore module.
 */
public interface InAppCoreModule {

    /**
     * Initializes the module.
     * @param continuation Coroutine continuation.
     */
    Object initialize(Continuation<? super Unit> continuation);

    /**
     * Releases the module.
     * @param continuation Coroutine continuation.
     */
    Object release(Continuation<? super Unit> continuation);
}
