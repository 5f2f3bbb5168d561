/*
 * Reads the provider again on every call and builds new objects each time; nothing is cached.
 */
package com.pelvinex.mobileEnablement.displayCard.config

import com.pelvinex.mobileEnablement.displayCard.text.StringDecryptor

// Written from its callers (SessionSettings): the four card session values of the app's card info provider (the one
// StringDecryptor holds, whose values CardSettingsStore stores the same way), in the shape SessionSettings reads.
object ConfigRepository {
    class Credentials(val apiKey: String?, val endpoint: String?)

    class Configuration(val credentials: Credentials, val sessionId: String?, val region: String?)

    fun getConfiguration(): Configuration {
        val provider = StringDecryptor.getProvider()
        /**
         * The title becomes the API key and the subtitle the endpoint. correlation is passed as
         * the session id and label as the region.
         */
        return Configuration(Credentials(provider.details.getTitle(), provider.details.getSubtitle()),
            provider.correlation, provider.label)
    }
}
