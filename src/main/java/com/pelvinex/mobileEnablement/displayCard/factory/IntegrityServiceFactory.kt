/*
 * Builds the IntegrityService that callers use, and always returns a PlayIntegrityService wired
 * with the given context, configurations, listener and dispatcher, so callers depend only on the
 * interface.
 */
package com.pelvinex.mobileEnablement.displayCard.factory

import android.content.Context
import com.pelvinex.mobileEnablement.displayCard.integrity.IntegrityListener
import com.pelvinex.mobileEnablement.displayCard.integrity.IntegrityService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import kotlinx.coroutines.CoroutineDispatcher

object IntegrityServiceFactory {
    fun create(
        context: Context,
        environmentConfiguration: EnvironmentConfiguration,
        httpConfiguration: HttpConfiguration,
        listener: IntegrityListener,
        scope: CoroutineDispatcher
    ): IntegrityService {
        // Nothing runs here; the dispatcher passed as scope is used only later, when fetchNonce
        // launches the service's coroutines.
        return com.pelvinex.mobileEnablement.displayCard.playintegrity.PlayIntegrityService(
            context,
            environmentConfiguration,
            httpConfiguration,
            listener,
            scope
        )
    }
}
