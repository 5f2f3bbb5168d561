package com.pelvinex.mobileFoundation.dataProvider

import com.pelvinex.mobileEnablement.displayCard.offline.CardApiClient

/**
 * Configuration for backend communication.
 *
 * Holds SSL settings, timeouts, interceptors, caching, and other HTTP options.
 *
 * @property respectSslWarning Whether to check SSL certificate warnings (default: true).
 * @property isSSL Whether to use HTTPS (default: true).
 * @property offlineInterceptor Optional interceptor for handling offline mode.
 * @property enableHttpLogging Whether HTTP request/response logging is enabled (default: true).
 * @property connectTimeoutInSec Connection timeout in seconds (default: 60).
 * @property readTimeoutInSec Read timeout in seconds (default: 60).
 * @property writeTimeoutInSec Write timeout in seconds (default: 60).
 * @property responseInterceptor Optional interceptor for processing responses.
 * @property customErrorTransformer Optional function to transform API errors.
 * @property cacheDir Optional app cache directory name.
 * @property cachePath Optional full cache directory path.
 * @property cacheMaxSize Optional maximum cache size.
 *
 * @see com.pelvinex.mobileFoundation.dataProvider.ResponseInterceptor
 */
data class HttpConfiguration(
    val respectSslWarning: Boolean = true,
    val isSSL: Boolean = true,
    val offlineInterceptor: CardApiClient? = null,
    val enableHttpLogging: Boolean = true,
    val connectTimeoutInSec: Long = 60,
    val readTimeoutInSec: Long = 60,
    val writeTimeoutInSec: Long = 60,
    val responseInterceptor: ResponseInterceptor? = null,
    val customErrorTransformer: ((endpoint: Endpoint, exception: String?, responseMessage: String?) -> Any)? = null,
    val cacheDir: String? = null,
    val cachePath: String? = null,
    val cacheMaxSize: Long? = null,
) {

}
