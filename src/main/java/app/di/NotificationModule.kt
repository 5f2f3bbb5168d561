/*
 * Assembles PushNotificationManager from the device-token registrar and app preferences, plus
 * platform handles read at provision time: the system NotificationManager, the Google Play
 * services availability checker and the running SDK level.
 */
package app.di

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.common.ui.AppPreferences
import app.notify.DeviceTokenRegisterManager
import app.notify.PushNotificationManager
import com.google.android.gms.common.GoogleApiAvailability
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NotificationModule {
    /** Provides the push notification manager. */
    @Singleton
    @Provides
    fun provideNotificationTokenRegistrar(
        @ApplicationContext context: Context,
        deviceTokenRegisterManager: DeviceTokenRegisterManager,
        sharedPreferencesManager: AppPreferences,
    ): PushNotificationManager {
        // getSystemService(Class) may return null, and the result is passed on as is.
        val systemNotificationManager = context.getSystemService(NotificationManager::class.java)
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Read once; the singleton keeps this value for the process lifetime.
        val sdkVersion = Build.VERSION.SDK_INT

        return PushNotificationManager(
            context,
            deviceTokenRegisterManager,
            sharedPreferencesManager,
            systemNotificationManager,
            googleApiAvailability,
            sdkVersion
        )
    }
}
