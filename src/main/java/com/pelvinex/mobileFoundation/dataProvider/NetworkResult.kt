package com.pelvinex.mobileFoundation.dataProvider

@Suppress("unused")
sealed class NetworkResult<T> {
    class Success<T>(val statusCode: Int, val headers: Headers, val result: T) : NetworkResult<T>()

    class SuccessEmpty<T>(val statusCode: Int, val headers: Headers) : NetworkResult<T>()

    class Failure<T>(val error: NetworkError) : NetworkResult<T>()

    /**
     * Maps the result of a [Success] with [action]; [SuccessEmpty] and [Failure] keep their status, headers or error.
     */
    fun <R> map(action: (T) -> R): NetworkResult<R> {
        return when (this) {
            is Success -> Success(statusCode, headers, action(result))
            is SuccessEmpty -> SuccessEmpty(statusCode, headers)
            is Failure -> Failure(error)
        }
    }

    fun onError(action: (NetworkError) -> Unit): NetworkResult<T> {
        if (this is Failure) {
            action(this.error)
        }
        return this
    }

    /**
     * Perform an action on a value of type T i.e. [Success].
     * Action takes in the response association with it.
     */
    fun onSuccess(action: (statusCode: Int, headers: Headers, result: T) -> Unit): NetworkResult<T> {
        if (this is Success) {
            action(statusCode, headers, result)
        }
        return this
    }

    /**
     * Registers an action to be called when api response is a successful empty.
     */
    fun onSuccessEmpty(action: (statusCode: Int, headers: Headers) -> Unit): NetworkResult<T> {
        if (this is SuccessEmpty) {
            action(statusCode, headers)
        }
        return this
    }

    companion object
}
