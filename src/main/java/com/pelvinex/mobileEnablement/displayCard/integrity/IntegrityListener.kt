/*
 * Three callbacks: success, failure with its NetworkError, and an error report carrying no
 * details.
 */
package com.pelvinex.mobileEnablement.displayCard.integrity

import com.pelvinex.mobileFoundation.dataProvider.NetworkError

// Written from its callers: the outcome of an IntegrityService's check.
interface IntegrityListener {
    fun onComplete()

    fun onFailure(error: NetworkError)

    fun reportError()
}
