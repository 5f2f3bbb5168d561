/*
 * A Retrofit call that posts a device token DTO with caller-supplied headers and decodes the reply
 * as a DeviceToken. Because of @Url, the full address passed on each call replaces the base URL.
 */
package devicetoken

import com.belsavik.mobilebenefits.data.model.firebasemessaging.DeviceToken
import com.belsavik.mobilebenefits.webservice.datacontract.pushnotification.DeviceTokenDto
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Registers the push token of this device. The address is the PushNotificationRegisterDevice link
 * of the post-login startup bundle.
 */
interface DeviceTokenApi {
    @POST
    suspend fun registerDeviceToken(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body deviceToken: DeviceTokenDto
    ): DeviceToken
}
