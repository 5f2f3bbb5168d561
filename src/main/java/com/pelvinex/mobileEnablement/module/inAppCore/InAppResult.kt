/*
 * Sealed result with two cases: Idle, or Failure holding an optional NetworkError.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileFoundation.dataProvider.NetworkError

sealed class InAppResult{
    object Idle : InAppResult()
    class Failure(val error: NetworkError? = null): InAppResult()
}
