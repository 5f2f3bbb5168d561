/*
 * Implements DataProvider on OkHttp. Every verb funnels into the private call, which builds the
 * request, runs it blocking on the IO dispatcher, and maps the response or an IOException into a
 * NetworkResult. The optional interceptor sees every response before it is classified. The
 * optional error transformer only rewrites the message of non-2xx responses. Successful bodies are
 * parsed by one shared Gson unless the caller asks for String.
 */
package com.pelvinex.mobileEnablement.displayCard.network

import com.google.gson.Gson
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.DataProvider
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileFoundation.dataProvider.ResponseInterceptor
import java.io.IOException
import java.io.InterruptedIOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The [DataProvider] DataProviderFactory hands out: sends each call through [okHttpClient], shows the response to
 * [responseInterceptor], and turns it into a [NetworkResult] (a JSON body read into the asked type with Gson).
 */
class InterceptingDataProvider(
    private val okHttpClient: OkHttpClient,
    private val responseInterceptor: ResponseInterceptor?,
    private val customErrorTransformer: ((endpoint: Endpoint, exception: String?, responseMessage: String?) -> Any)?
) : DataProvider {
    /**
     * One Gson per provider, reused for every response; Gson is thread-safe, so concurrent calls
     * can share it.
     */
    private val gson = Gson()

    override suspend fun <T> patch(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T> =
        call(endpoint, headers, "PATCH", content, type)

    override suspend fun <T> put(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T> =
        call(endpoint, headers, "PUT", content, type)

    override suspend fun <T> get(endpoint: Endpoint, headers: Headers, queries: Map<String, Any>?, type: Type): NetworkResult<T> {
        // With no queries the endpoint URL is used as given. Otherwise each entry is appended
        // through toString, so the value 5 becomes "5", and OkHttp's builder does the encoding.
        // toHttpUrl throws IllegalArgumentException for an unparseable URL, outside the
        // IOException handling in call.
        if (queries.isNullOrEmpty()) return call(endpoint, headers, "GET", null, type)
        val url = endpoint.url.toHttpUrl().newBuilder()
        queries.forEach { (name, value) -> url.addQueryParameter(name, value.toString()) }
        return call(Endpoint(url.build().toString()), headers, "GET", null, type)
    }

    override suspend fun <T> get(endpoint: Endpoint, headers: Headers, type: Type): NetworkResult<T> =
        call(endpoint, headers, "GET", null, type)

    /**
     * Sends a HEAD request and returns its Content-Type header, or an empty string when the header
     * is absent. use closes the response. Unlike call, IOExceptions here are not caught and reach
     * the caller.
     */
    override suspend fun getContentType(endpoint: Endpoint): String = withContext(Dispatchers.IO) {
        okHttpClient.newCall(Request.Builder().url(endpoint.url).head().build()).execute().use {
            it.header("Content-Type").orEmpty()
        }
    }

    override suspend fun <T> post(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T> =
        call(endpoint, headers, "POST", content, type)

    override suspend fun <T> delete(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T> =
        call(endpoint, headers, "DELETE", content, type)

    /**
     * The single path for every verb. The response is read, closed by use, and classified in a
     * fixed order: a non-2xx status first, then an empty body, then parsing.
     */
    private suspend fun <T> call(endpoint: Endpoint, headers: Headers, method: String, content: Content?, type: Type): NetworkResult<T> =
        withContext(Dispatchers.IO) {
            val request = Request.Builder().url(endpoint.url)
                .headers(OkHttpClientFactory.fromHeaders(headers))
                .method(method, content?.body?.toRequestBody(content.type.toMediaType()))
                .build()
            try {
                okHttpClient.newCall(request).execute().use { response ->
                    val body = response.body?.string()
                    val responseHeaders = OkHttpClientFactory.toHeaders(response.headers)
                    // The interceptor receives the raw status, headers and body for every
                    // response, including errors.
                    responseInterceptor?.onResponse(endpoint, response.code, responseHeaders, body)
                    when {
                        // When a transformer is present, it gets null as the exception and the
                        // body as the response message, and the toString of its result replaces
                        // the body. Without a transformer the raw body is kept.
                        !response.isSuccessful -> NetworkResult.Failure(NetworkError.Server(response.code, responseHeaders,
                            customErrorTransformer?.invoke(endpoint, null, body)?.toString() ?: body))
                        // Any 2xx response with a null or empty body, a 204 for example, gives
                        // SuccessEmpty, so read never sees an empty string.
                        body.isNullOrEmpty() -> NetworkResult.SuccessEmpty(response.code, responseHeaders)
                        else -> NetworkResult.Success(response.code, responseHeaders, read<T>(body, type))
                    }
                }
            } catch (e: IOException) {
                // UnknownHostException and ConnectException map to NoNetwork.
                // InterruptedIOException, including its subclass SocketTimeoutException, maps to
                // Timeout, and any other IOException to Unknown. A Gson parse error is not an
                // IOException, so it propagates to the caller.
                NetworkResult.Failure(when (e) {
                    is UnknownHostException, is ConnectException -> NetworkError.NoNetwork()
                    is InterruptedIOException -> NetworkError.Timeout()
                    else -> NetworkError.Unknown()
                })
            }
        }

    /**
     * For String.class the body is returned untouched, so plain-text responses need no JSON. With
     * any other type Gson parses the body. Because the cast is unchecked, a mismatched type only
     * fails where the caller uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> read(body: String, type: Type): T = if (type == String::class.java) body as T else gson.fromJson(body, type)
}
