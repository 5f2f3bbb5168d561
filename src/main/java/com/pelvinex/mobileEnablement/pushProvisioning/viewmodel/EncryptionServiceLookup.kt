/*
 * Supplies the payload encryption service by asking ServiceFactory for the VCEH_ENCRYPT_PAYLOAD
 * service type and handing the result to callers as a plain function value.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel

import com.pelvinex.mobileEnablement.pushProvisioning.headers.EncryptionService
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ServiceType

/**
 * Looks up the payload encryption service.
 */
class EncryptionServiceLookup : () -> EncryptionService {
    /**
     * Each call goes to the factory again and holds nothing here; a null result throws
     * NullPointerException at the !!, and any other type throws ClassCastException.
     */
    override fun invoke(): EncryptionService =
        (ServiceFactory.createService(ServiceType.VCEH_ENCRYPT_PAYLOAD)!! as EncryptionService)
}
