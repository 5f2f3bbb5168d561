package com.pelvinex.mobileEnablement.pushProvisioning.s

/** Factory class to create an instance of a specific PushProvider. */
class ProviderFactory {
    companion object {
        fun createProvider(): PushProvider {
            return SamsungPayCardProvider()
        }
    }
}
