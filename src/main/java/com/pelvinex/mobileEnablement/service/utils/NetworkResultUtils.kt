/*
 * Extension functions that pull the payload out of a NetworkResult or throw. unwrap delegates to
 * asSuccess, which passes a Success through and converts Failure and SuccessEmpty into a
 * NetworkException.
 */
package com.pelvinex.mobileEnablement.service.utils

import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import kotlin.NoWhenBranchMatchedException

fun <T> NetworkResult<T>.unwrap():T{
    return asSuccess().result
}

fun <T> NetworkResult<T>.asSuccess(): NetworkResult.Success<T>{
    return when (this){
        is NetworkResult.Success -> this
        is NetworkResult.Failure -> throw NetworkException(error = this.error)
        is NetworkResult.SuccessEmpty -> throw NetworkException(error = NetworkError.Unknown())
        else -> throw NoWhenBranchMatchedException()
    }
}
