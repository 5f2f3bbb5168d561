/*
 * Has one abstract method, so a lambda can serve as the offline responder.
 */
package com.pelvinex.mobileEnablement.displayCard.offline

/** Answers requests in place of the network when HttpConfiguration names an offline interceptor. */
fun interface CardApiClient {
    fun execute(request: RequestData): HttpMessage
}
