package app.di

import android.content.Context
import accounts.AccountsRepository
import app.common.ui.AppPreferences
import app.common.ui.AuthServiceRegistry
import app.common.ui.ProtectionProvider
import app.common.ui.RateTheAppManager
import app.notify.FirebaseProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import postlogin.startup.PostLoginStartupBundleProvider
import providers.DispatcherProvider
import providers.DispatcherProviderImpl
import providers.HeadersProvider

@Module
@InstallIn(SingletonComponent::class)
abstract class CoreModule {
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
         * HeadersConfig is created here with defaults and is not injected, so it cannot be
         * replaced through the graph.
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
         * Takes the singleton DispatcherProvider from this module, so both share one instance.
         */
        @Provides
        @Singleton
        fun provideLoginStartupBundleProvider(
            rateTheAppManager: RateTheAppManager,
            accountsRepository: AccountsRepository,
            dispatcherProvider: DispatcherProvider
        ): PostLoginStartupBundleProvider =
            PostLoginStartupBundleProvider(rateTheAppManager, accountsRepository, dispatcherProvider)
    }
}
