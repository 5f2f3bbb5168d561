/*
 * Creates one provisioning service per ServiceType from two configurations that configure stores.
 * configure must run before createService. Each createService call builds a fresh instance around
 * the configurations set most recently.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.headers

import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

/**
 * Factory to create different services
 */
object ServiceFactory {

    // Its callers (ProvisionViewModelFactory, PushWalletProvisioner) reach the factory as ServiceFactory.instance.
    val instance: ServiceFactory get() = this

    /**
     * Both are lateinit, so reading either before configure throws
     * UninitializedPropertyAccessException, which makes createService fail until configure has
     * run.
     */
    private lateinit var environmentConfiguration: EnvironmentConfiguration
    private lateinit var httpConfiguration: HttpConfiguration

    /**
     * A later call replaces both values; services already created keep the objects they were given
     * at construction.
     */
    fun configure(
        environmentConfiguration: EnvironmentConfiguration,
        httpConfiguration: HttpConfiguration,
    ) {
        this.environmentConfiguration = environmentConfiguration
        this.httpConfiguration = httpConfiguration
    }

    /**
     * create a specific BaseService
     * @param clazz type of the service to create
     */
    fun createService(clazz: ServiceType): BaseService {
        // The when has no else branch, so it must cover every ServiceType, and a new constant
        // fails to compile until a branch is added here. Every returned class must be a
        // BaseService subtype.
        return when (clazz) {
            ServiceType.SAMSUNG_ENCRYPT_PAYLOAD -> SamsungEncryptPayloadService(
                environmentConfiguration,
                httpConfiguration
            )
            ServiceType.CHECK_ELIGIBILITY -> CheckEligibilityService(
                environmentConfiguration,
                httpConfiguration
            )
            ServiceType.GOOGLE_ENCRYPT_PAYLOAD -> GooglePayloadEncryptService(
                environmentConfiguration,
                httpConfiguration
            )
            ServiceType.ANDROID_CONFIRM_PROVISIONING -> AndroidConfirmProvisioningService(
                environmentConfiguration,
                httpConfiguration
            )
            ServiceType.ANDROID_WALLETS -> AndroidWalletsService(
                environmentConfiguration,
                httpConfiguration
            )
            // SEND_PROVISION_REQUEST is served by ProvisionRepository, which is constructed the
            // same way as the services.
            ServiceType.SEND_PROVISION_REQUEST -> ProvisionRepository(
                environmentConfiguration,
                httpConfiguration
            )
            ServiceType.GET_PROVISION_STATUS -> GetProvisionStatusService(
                environmentConfiguration,
                httpConfiguration
            )
            ServiceType.VCEH_ENCRYPT_PAYLOAD -> EncryptionService(
                environmentConfiguration,
                httpConfiguration
            )
        }
    }
}
