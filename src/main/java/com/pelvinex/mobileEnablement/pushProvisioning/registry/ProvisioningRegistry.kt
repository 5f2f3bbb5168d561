/*
 * Thin facade over RegistryStore: register and find forward unchanged, so every entry lives in
 * that one shared store.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.registry

import com.pelvinex.mobileEnablement.pushProvisioning.config.ConfigSource
import com.pelvinex.mobileEnablement.pushProvisioning.storage.RegistryStore

object ProvisioningRegistry {
    fun <T : ConfigSource> register(instance: T) {
        RegistryStore.register(instance)
    }

    fun <T : ConfigSource> find(type: String): T? {
        return RegistryStore.lookup(type)
    }
}
