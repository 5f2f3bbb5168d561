/*
 * Sealed set of in-app states, so `when` over it can be exhaustive; Loaded alone carries data, a
 * FailureCause.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileEnablement.displayCard.service.FailureCause

sealed class InAppState {
    object Idle : InAppState()

    object Loading : InAppState()

    object Empty : InAppState()

    object MissingAppId : InAppState()

    /**
     * Not a data class, so two Loaded instances compare by identity, even with equal detail.
     */
    class Loaded(val detail: FailureCause) : InAppState()
}
