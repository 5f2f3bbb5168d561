/*
 * Wraps a NetworkError in a throwable exception, readable again through getError.
 */
package com.pelvinex.mobileEnablement.service.utils

import com.pelvinex.mobileFoundation.dataProvider.NetworkError

class NetworkException(private val error: NetworkError) : Exception() {
    fun getError() = error
}
