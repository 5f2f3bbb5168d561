/*
 * Three outcomes with an out type parameter: Empty and Failed are typed on Nothing, so either fits
 * a ValidatePayloadState of any T. The companion builders return the base type, so their result is
 * already widened to ValidatePayloadState<T>.
 */
package com.pelvinex.mobileEnablement.validatePayloadService.data

import com.pelvinex.mobileFoundation.dataProvider.NetworkError

// Written from its callers (ValidatePayloadOrchestrator and its implementation, TlcmManager): the outcome of a payload
// validation, the response, an empty answer or the network error.
sealed class ValidatePayloadState<out T> {
    data class Success<out T>(val success: T) : ValidatePayloadState<T>()

    object Empty : ValidatePayloadState<Nothing>()

    data class Failed(val error: NetworkError) : ValidatePayloadState<Nothing>()

    companion object {
        fun <T> success(result: T): ValidatePayloadState<T> = Success(result)

        fun <T> empty(): ValidatePayloadState<T> = Empty

        fun <T> failed(error: NetworkError): ValidatePayloadState<T> = Failed(error)
    }
}
