/*
 * Passes each message unchanged to Logger.log, adding, filtering or formatting nothing.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.logging

import com.pelvinex.mobileFoundation.dataProvider.Logger

// Written from its callers (the test-scenario handlers of pushProvisioning.callbacks): logs what a scenario plays,
// through the SDK's logger.
object ProvisionLogger {
    fun log(message: String) {
        Logger.log(message)
    }
}
