/*
 * Builds the Retrofit stack and the typed API services, which all talk to one backend base URL.
 * resolveBffUrl picks that URL from the startup bundle, createApiClient builds the OkHttp client,
 * and createRetrofit combines them with RxJava3 call adapters and a Moshi converter. Each service
 * provider then gets its interface from the Retrofit instance, either directly or through
 * ApiServiceFactory. Because the services are @Singleton, each one uses the base URL derived from
 * the startup bundle and protection state at the moment it was first created.
 */
package app.di

import android.content.Context
import accounts.AccountsApi
import activityapi.ActivityApiService
import api.BrokerageApiService
import app.investment.api.InstrumentDetailsApiService
import app.provisioning.service.CardProvisioningService
import app.common.ui.ProtectionProvider
import api.service.ApiServiceFactory
import app.screen.api.ScreenService
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory as CallAdapterFactories
import com.belsavik.mobilebenefits.ifs.R
import com.squareup.moshi.Moshi
import retrofit2.converter.moshi.MoshiConverterFactory as ConverterFactories
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import devicetoken.DeviceTokenApi
import investment.explore.api.ExploreApiService
import okhttp3.OkHttpClient as HttpClient
import logging.LoggingConfig
import notifications.NotificationsApi
import offers.OffersApi
import retrofit2.Retrofit
import service.HighlightsService
import startup.StartupBundleManager
import support.SupportApi
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * Example: with protection enabled and a bundle carrying BFFApiUri2, that value is used; if
     * the bundle is null or lacks the parameter, the all_bffurl string resource is used instead.
     */
    private fun resolveBffUrl(
        context: Context,
        startupBundleManager: StartupBundleManager,
        provider: ProtectionProvider
    ): String {
        val bundle = startupBundleManager.getProductInstanceBundle()
        // The alternate URL parameter is used while protection is enabled.
        val key = if (provider.isEnabled()) "BFFApiUri2" else "BFFApiUri"
        return bundle?.getParameter(key) ?: context.getString(R.string.all_bffurl)
    }

    private fun createApiClient(): HttpClient {
        // Requests and responses pass through the logger interceptor from LoggingConfig; connect
        // and read each wait up to 60 seconds before failing.
        val loggingConfig = LoggingConfig()

        return HttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(loggingConfig.logger)
            .build()
    }

    /**
     * Each retrofit.create call returns a proxy that implements the interface's declared endpoints
     * against the shared base URL.
     */
    @Singleton
    @Provides
    fun provideAuthenticationApi(retrofit: Retrofit): ScreenService {
        return retrofit.create(ScreenService::class.java)
    }

    @Singleton
    @Provides
    fun provideOffersApi(retrofit: Retrofit): OffersApi {
        return retrofit.create(OffersApi::class.java)
    }

    @Singleton
    @Provides
    fun provideNotificationsApi(retrofit: Retrofit): NotificationsApi {
        return retrofit.create(NotificationsApi::class.java)
    }

    @Singleton
    @Provides
    fun provideSupportApi(retrofit: Retrofit): SupportApi {
        return retrofit.create(SupportApi::class.java)
    }

    @Singleton
    @Provides
    fun provideDeviceTokenApi(retrofit: Retrofit): DeviceTokenApi {
        return retrofit.create(DeviceTokenApi::class.java)
    }

    @Singleton
    @Provides
    fun provideAccountsApi(retrofit: Retrofit): AccountsApi {
        return retrofit.create(AccountsApi::class.java)
    }

    /**
     * These four services are built through ApiServiceFactory rather than retrofit.create, against
     * the same Retrofit instance.
     */
    @Singleton
    @Provides
    fun provideBrokerageApiService(retrofit: Retrofit): BrokerageApiService {
        return ApiServiceFactory.createServiceTwo(retrofit)
    }

    @Singleton
    @Provides
    fun provideInstrumentDetailsApiService(retrofit: Retrofit): InstrumentDetailsApiService {
        return ApiServiceFactory.createServiceFour(retrofit)
    }

    @Singleton
    @Provides
    fun provideExploreApiService(retrofit: Retrofit): ExploreApiService {
        return ApiServiceFactory.createServiceThree(retrofit)
    }

    @Singleton
    @Provides
    fun provideActivityApiService(retrofit: Retrofit): ActivityApiService {
        return ApiServiceFactory.createServiceOne(retrofit)
    }

    @Singleton
    @Provides
    fun provideHighlightsService(retrofit: Retrofit): HighlightsService {
        return retrofit.create(HighlightsService::class.java)
    }

    @Singleton
    @Provides
    fun provideCardProvisioningService(retrofit: Retrofit): CardProvisioningService {
        return retrofit.create(CardProvisioningService::class.java)
    }

    /**
     * Unscoped, so each injection re-resolves the base URL and builds a new Retrofit and a new
     * OkHttpClient with its own connection pool.
     */
    @Provides
    fun createRetrofit(
        @ApplicationContext appContext: Context,
        startupBundleManager: StartupBundleManager,
        distilProtectionProvider: ProtectionProvider
    ): Retrofit {
        val bffUrl = resolveBffUrl(appContext, startupBundleManager, distilProtectionProvider)
        val client = createApiClient()
        val moshi = Moshi.Builder().build()

        return Retrofit.Builder()
            .baseUrl("$bffUrl/")
            .client(client)
            .addCallAdapterFactory(CallAdapterFactories.create())
            .addConverterFactory(ConverterFactories.create(moshi))
            .build()
    }
}
