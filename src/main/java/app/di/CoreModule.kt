/*
 * Builds the shared core services: coroutine dispatchers, the Firebase wrapper, the protection
 * provider, the request header provider and the post-login startup bundle provider. It also builds
 * repositories that pair a Retrofit API service with HeadersProvider. The Retrofit services come
 * from NetworkModule, and HeadersProvider is assembled here from the protection provider plus the
 * AuthServiceRegistry and AppPreferences supplied by AppModule. Infrastructure providers are
 * @Singleton, but the repository providers are unscoped, so each injection point gets a fresh
 * repository that still shares the single HeadersProvider.
 */
package app.di

import android.content.Context
import accounts.AccountsRepository
import activity.ActivityRepository
import activityapi.ActivityApiService
import api.BrokerageApiService
import app.brokerage.repository.BrokerageRepository
import app.investment.api.InstrumentDetailsApiService
import app.investment.instrumentdetails.InstrumentDetailsRepository
import app.provisioning.CardProvisioningRepository
import app.provisioning.service.CardProvisioningService
import bff.BffRepository
import app.common.ui.AppPreferences
import app.common.ui.AuthServiceRegistry
import app.common.ui.DistilProtectionProvider
import app.common.ui.ProtectionProvider
import app.common.ui.RateTheAppManager
import app.notify.FirebaseProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import investment.explore.ExploreRepository
import investment.explore.api.ExploreApiService
import javax.inject.Singleton
import notifications.NotificationsApi
import postlogin.startup.PostLoginStartupBundleProvider
import providers.DispatcherProvider
import providers.DispatcherProviderImpl
import providers.HeadersProvider
import startup.StartupBundleManager

@Module
@InstallIn(SingletonComponent::class)
abstract class CoreModule {
    /**
     * Providers live in the companion object so Hilt can call them statically from an abstract
     * module class.
     */
    companion object {
        @Provides
        @Singleton
        fun provideDispatcherProvider(): DispatcherProvider {
            return DispatcherProviderImpl()
        }

        @Singleton
        @Provides
        fun provideFirebaseProvider(): FirebaseProvider = FirebaseProvider()

        /**
         * One provider for the whole app; DistilProtectionHelper.create hands it the protection
         * instance through initialize().
         */
        @Singleton
        @Provides
        fun provideDistilProtectionProvider(@ApplicationContext appContext: Context): ProtectionProvider =
            DistilProtectionProvider(appContext)

        /**
         * Every repository below receives this one instance, so header settings and credentials
         * are read through a single object; HeadersConfig is passed with its default values.
         */
        @Singleton
        @Provides
        fun provideHeadersProvider(
            @ApplicationContext appContext: Context,
            distilProtectionProvider: ProtectionProvider,
            credentialManager: AuthServiceRegistry,
            sharedPreferencesManager: AppPreferences
        ): HeadersProvider = HeadersProvider(
            appContext = appContext,
            distilProtectionProvider = distilProtectionProvider,
            credentialManager = credentialManager,
            sharedPreferencesManager = sharedPreferencesManager,
            headersConfig = HeadersProvider.HeadersConfig()
        )

        /**
         * AppModule also consumes this provider for device-token registration and card
         * provisioning, so one instance links login startup data, the rate prompt and accounts
         * data.
         */
        @Provides
        @Singleton
        fun provideLoginStartupBundleProvider(
            rateTheAppManager: RateTheAppManager,
            accountsRepository: AccountsRepository,
            dispatcherProvider: DispatcherProvider
        ): PostLoginStartupBundleProvider =
            PostLoginStartupBundleProvider(rateTheAppManager, accountsRepository, dispatcherProvider)

        /**
         * No scope annotation: a new BrokerageRepository is built per injection, and all of them
         * share the singleton API service and HeadersProvider.
         */
        @Provides
        fun provideBrokerageRepository(
            brokerageApiService: BrokerageApiService,
            headersProvider: HeadersProvider
        ): BrokerageRepository = BrokerageRepository(brokerageApiService, headersProvider)

        @Provides
        fun provideInstrumentDetailsRepository(
            apiService: InstrumentDetailsApiService,
            headersProvider: HeadersProvider
        ): InstrumentDetailsRepository = InstrumentDetailsRepository(apiService, headersProvider)

        @Provides
        fun provideExploreRepository(
            exploreApiService: ExploreApiService,
            headersProvider: HeadersProvider
        ): ExploreRepository = ExploreRepository(exploreApiService, headersProvider)

        @Provides
        fun provideActivityRepository(
            activityApiService: ActivityApiService,
            headersProvider: HeadersProvider
        ): ActivityRepository = ActivityRepository(activityApiService, headersProvider)

        /**
         * Besides headers, this repository receives StartupBundleManager; its API is the
         * NotificationsApi service, injected under the name bffApiService.
         */
        @Provides
        fun provideBffRepository(
            bffApiService: NotificationsApi,
            headersProvider: HeadersProvider,
            startupBundleManager: StartupBundleManager
        ): BffRepository = BffRepository(bffApiService, headersProvider, startupBundleManager)

        /**
         * Unlike the other repositories it also takes a Context; because that is the application
         * context, holding it does not retain an activity.
         */
        @Provides
        fun provideCardProvisioningRepository(
            @ApplicationContext appContext: Context,
            cardService: CardProvisioningService,
            headersProvider: HeadersProvider
        ): CardProvisioningRepository = CardProvisioningRepository(appContext, cardService, headersProvider)
    }
}
