/*
 * Supplies app-wide singletons to the Hilt singleton component: configuration, preferences,
 * startup bundle access, theme application, auth registry, rate prompts, device-token registration
 * and card provisioning. Some providers delegate to a class's own getInstance accessor, while
 * others chain: AppPreferences feeds StartupBundleManager, which feeds ThemeApplier and the
 * provisioning choice. Every provider is @Singleton, so each result is built once per component.
 * Decisions made during construction, such as which provisioning manager to return, therefore hold
 * for the app's lifetime.
 */
package app.di

import android.content.Context
import app.common.ui.AppConfig
import app.common.ui.AppPreferences
import app.common.ui.AuthServiceRegistry
import app.common.ui.RateTheAppManager
import app.common.ui.ThemeApplier
import app.notify.DeviceTokenRegisterManager
import app.notify.FirebaseProvider
import app.provisioning.CardProvisioningRepository
import com.belsavik.mobilebenefits.ifs.R
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import devicetoken.DeviceTokenApi
import javax.inject.Singleton
import postlogin.startup.PostLoginStartupBundleProvider
import providers.DispatcherProvider
import providers.HeadersProvider
import startup.StartupBundleManager
import wallet.provisioning.CardProvisioningManager
import wallet.provisioning.CardProvisioningManagerDisabled
import wallet.provisioning.CardProvisioningManagerImpl
import wallet.provisioning.CardProvisioningMediator

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides
    @Singleton
    fun provideAppEnvironment(): AppConfig = AppConfig.getInstance()

    @Provides
    @Singleton
    fun provideSharedPreferencesManager(@ApplicationContext appContext: Context): AppPreferences =
        AppPreferences.getInstance(appContext)

    @Provides
    @Singleton
    fun provideStartupBundleManager(sharedPreferencesManager: AppPreferences): StartupBundleManager =
        StartupBundleManager(sharedPreferencesManager)

    @Provides
    @Singleton
    fun provideStartupBundleHelper(startupBundleManager: StartupBundleManager): ThemeApplier =
        ThemeApplier(startupBundleManager)

    @Singleton
    @Provides
    fun provideCredentialManager(): AuthServiceRegistry =
        AuthServiceRegistry.getInstance()

    /**
     * Its inputs come from CoreModule and NetworkModule; the DeviceTokenApi it receives is a
     * Retrofit service bound to the base URL that NetworkModule resolves.
     */
    @Singleton
    @Provides
    fun provideDeviceTokenRegisterManager(
        firebaseProvider: FirebaseProvider,
        deviceTokenApiService: DeviceTokenApi,
        headersProvider: HeadersProvider,
        postLoginStartupBundleProvider: PostLoginStartupBundleProvider
    ): DeviceTokenRegisterManager =
        DeviceTokenRegisterManager(firebaseProvider, deviceTokenApiService, headersProvider, postLoginStartupBundleProvider)

    @Provides
    @Singleton
    fun provideRateTheAppManager(
        @ApplicationContext context: Context
    ): RateTheAppManager = RateTheAppManager.getInstance(context)

    @Provides
    @Singleton
    fun createCardProvisioner(
        @ApplicationContext context: Context,
        postLoginStartupBundleProvider: PostLoginStartupBundleProvider,
        cardProvisioningRepository: CardProvisioningRepository,
        startupBundleManager: StartupBundleManager,
        cardProvisioningMediator: CardProvisioningMediator,
        dispatcherProvider: DispatcherProvider
    ): CardProvisioningManager {
        // A missing feature flag bundle counts as disabled: a null bundle falls through the safe
        // call to false.
        val featureToggle = startupBundleManager.getFeatureFlagBundle()?.let {
            it.inAppProvisioningFeatureEnabled
        } ?: false

        // String.toBoolean is true only for "true" in any letter case, so "True" enables it while
        // "yes", "1" or an empty value do not.
        val samsungPayFeatureToggle =
            context.getString(R.string.AllowSamsungInAppProvisioning).toBoolean()

        // Both switches must be on; with the bundle flag true and the resource "false", the
        // disabled manager is returned. The choice is made once, so flags that change later are
        // not seen by this singleton, and startVisaSdk runs only on the enabled path.
        return if (featureToggle && samsungPayFeatureToggle) {
            CardProvisioningManagerImpl(
                context,
                postLoginStartupBundleProvider,
                cardProvisioningRepository,
                cardProvisioningMediator,
                dispatcherProvider
            ).apply { startVisaSdk() }
        } else {
            CardProvisioningManagerDisabled()
        }
    }
}
