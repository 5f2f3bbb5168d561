/*
 * Exposes the internal NonceController to other modules as a NonceProvider. Each create call
 * builds a new controller, which has its own repository and the given callback.
 */
package com.pelvinex.mobileEnablement.displayCard.nonce

import com.pelvinex.mobileEnablement.displayCard.contract.NonceCallback
import com.pelvinex.mobileEnablement.displayCard.contract.NonceProvider
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

object NonceControllerFactory {

    fun create(environment: EnvironmentConfiguration, httpConfig: HttpConfiguration, callback: NonceCallback): NonceProvider {
        return NonceController(environment, httpConfig, callback)
    }
}
