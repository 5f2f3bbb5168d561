/*
 * A fun interface, so a Kotlin lambda taking the four values can serve as one.
 */
package com.pelvinex.mobileFoundation.dataProvider

/** Sees each response a [DataProvider] receives, before it is turned into a [NetworkResult]. */
fun interface ResponseInterceptor {
    fun onResponse(endpoint: Endpoint, statusCode: Int, headers: Headers, body: String?)
}
