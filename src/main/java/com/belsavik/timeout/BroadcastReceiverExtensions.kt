package com.belsavik.timeout

import android.content.BroadcastReceiver
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs [block] in a new coroutine on [context] for this [BroadcastReceiver], keeping the
 * broadcast alive through [BroadcastReceiver.goAsync] until the block completes or fails.
 */
fun BroadcastReceiver.launchOnReceive(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
) {
    // goAsync must be called inside onReceive, before launching, so the broadcast stays open past
    // onReceive returning.
    val asyncPendingResult = goAsync()

    // A new scope per broadcast with no lifecycle owner; finally always finishes the pending
    // result, even on failure or cancellation.
    CoroutineScope(SupervisorJob()).launch(context) {
        try {
            block()
        } finally {
            asyncPendingResult.finish()
        }
    }
}
