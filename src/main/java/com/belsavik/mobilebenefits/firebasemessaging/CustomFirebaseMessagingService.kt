/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message is logged and turned into a
 * system notification, and each refreshed token is passed to FirebaseProvider. The notification's
 * title and text are read from the message's data payload, under keys whose names come from
 * AppConfig. Tapping the notification opens NotificationActionActivity in a new task and dismisses
 * the notification.
 */
package com.belsavik.mobilebenefits.firebasemessaging

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.ifs.R
import app.common.ui.AppConfig
import app.notify.FirebaseProvider

class CustomFirebaseMessagingService : FirebaseMessagingService() {
    private fun showNotification(remoteMessage: RemoteMessage) {

        val appConfig = AppConfig.getInstance()
        val fcmNotificationTitleKey = appConfig.getParameter(AppConfig.fcmNotificationTitleKey)
        val fcmNotificationBodyKey = appConfig.getParameter(AppConfig.fcmNotificationBodyKey)
        // Either value is null when the data payload lacks the configured key.
        val title = remoteMessage.data[fcmNotificationTitleKey]
        val message = remoteMessage.data[fcmNotificationBodyKey]

        // Truncating uptime to Int keeps its low 32 bits. The result serves as both the
        // notification id and the PendingIntent request code, so two messages handled in the same
        // millisecond share an id and the second replaces the first.
        val notificationId = SystemClock.uptimeMillis().toInt()
        // setup the action to launch the app when the user clicks on the notification
        val notifyIntent = Intent(this, NotificationActionActivity::class.java)
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // FLAG_ONE_SHOT lets this intent fire only once; FLAG_IMMUTABLE stops other apps from
        // altering it.
        val notifyPendingIntent =
            PendingIntent.getActivity(
                this,
                notificationId,
                notifyIntent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

        // set the notification attributes
        val channelId =
            this.getString(R.string.default_notification_channel_id)

        val largeIcon = BitmapFactory.decodeResource(this.resources, R.drawable.icon)


        // BigTextStyle shows the whole message when expanded, and auto-cancel removes the
        // notification once it is tapped.
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.all_notification)
            .setLargeIcon(largeIcon)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(notifyPendingIntent)
            .setAutoCancel(true)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Posting with an id already on screen updates that notification in place.
        notificationManager.notify(notificationId, builder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)


        AppLogger.d("Firebase Cloud Messaging", "CustomFirebaseMessagingService From: ${remoteMessage.from}")
        AppLogger.d("Firebase Cloud Messaging", "Message data payload: ${remoteMessage.data}")
        AppLogger.d("Firebase Cloud Messaging", "Message notification payload: ${remoteMessage.notification}")
        // A notification is posted for every message, whether or not the message also carries a
        // notification payload.
        showNotification(remoteMessage)
    }

    override fun onNewToken(token: String) {
        // The token itself is not logged; FirebaseProvider keeps it for the device registration.
        AppLogger.d("Firebase Cloud Messaging", "Refreshed token received")
        // FirebaseProvider keeps the token for device registration.
        FirebaseProvider.onNewToken(token)
    }
}
