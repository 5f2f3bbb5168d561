/*
 * Process-wide map from each ConfigSource's value to its instance; registering a second instance
 * with the same value replaces the first.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.storage

import com.pelvinex.mobileEnablement.pushProvisioning.config.ConfigSource

object RegistryStore {
    private val registry = mutableMapOf<String, ConfigSource>()

    fun <T : ConfigSource> register(instance: T) {
        registry[instance.value] = instance
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ConfigSource> lookup(type: String): T? {
        return if (registry.containsKey(type)) {
            registry[type]!! as T
        } else {
            null
        }
    }
}
