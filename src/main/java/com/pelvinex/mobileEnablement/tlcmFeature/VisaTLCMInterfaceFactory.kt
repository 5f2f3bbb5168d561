/*
 * Supplies VisaTLCMInterface instances, each call creating a new TlcmManager.
 */
package com.pelvinex.mobileEnablement.tlcmFeature

import com.pelvinex.mobileEnablement.pushProvisioning.notify.TlcmManager

object VisaTLCMInterfaceFactory {
    fun createTLCMInterface(): VisaTLCMInterface = TlcmManager()
}
