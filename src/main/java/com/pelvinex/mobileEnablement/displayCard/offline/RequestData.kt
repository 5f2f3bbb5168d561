package com.pelvinex.mobileEnablement.displayCard.offline

import com.pelvinex.mobileFoundation.dataProvider.Headers

/** A request as CardRequestInterceptor hands it to a [CardApiClient]. */
data class RequestData(val url: String, val method: String, val headers: Headers, val body: String)
