/*
 * Retrofit interface that makes a GET request to the URL passed as screenId, with caller-supplied
 * headers, and parses the response as ScreenJson.
 */
package app.screen.api

import retrofit2.http.GET as f_2
import retrofit2.http.HeaderMap as j_2
import retrofit2.http.Url as y_2

import com.belsavik.mobilebenefits.data.net.json.ScreenJson

interface ScreenService {
    @f_2
    suspend fun fetchScreen(
        @y_2 screenId: String,
        @j_2 headers: Map<String, String>
    ): ScreenJson
}
