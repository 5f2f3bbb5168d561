package com.pelvinex.mobileFoundation.dataProvider

import com.pelvinex.mobileEnablement.displayCard.network.InterceptingDataProvider
import com.pelvinex.mobileEnablement.displayCard.network.OkHttpClientFactory

/**
 * Factory for DataProvider instances.
 */

object DataProviderFactory {

    /**
     * Create a DataProvider from the given configuration.
     *
     * Selects the client based on configuration flags:
     * 1. If offlineInterceptor is set → configureClient
     * 2. If respectSslWarning is true → buildCachedClient
     * 3. Otherwise → buildClientWithDefaultInterceptors
     *
     * @param config HttpConfiguration containing all client settings
     * @return A configured DataProvider ready for use
     */
    fun getDataProvider(
        config: HttpConfiguration
    ): DataProvider {
        val okHttpClient = when {
            config.offlineInterceptor != null -> {
                // Offline interceptor configured
                OkHttpClientFactory.configureClient(config, okhttp3.OkHttpClient.Builder())
            }
            config.respectSslWarning -> {
                // SSL warnings respected
                OkHttpClientFactory.buildCachedClient(
                    config
                )
            }
            else -> {
                // Standard client
                OkHttpClientFactory.buildClientWithDefaultInterceptors(
                    config
                )
            }
        }

        return InterceptingDataProvider(
            okHttpClient = okHttpClient,
            responseInterceptor = config.responseInterceptor,
            customErrorTransformer = config.customErrorTransformer
        )
    }


}
