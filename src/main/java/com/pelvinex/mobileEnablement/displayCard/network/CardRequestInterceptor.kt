package com.pelvinex.mobileEnablement.displayCard.network

import com.pelvinex.mobileEnablement.displayCard.offline.CardApiClient
import com.pelvinex.mobileEnablement.displayCard.offline.RequestData

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class CardRequestInterceptor(
    private val apiClient: CardApiClient
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val okhttpRequest = chain.request()

        // Convert the OkHttp request into the client's request data
        val loyaltyRequest = RequestData(
            okhttpRequest.url.toString(),
            okhttpRequest.method,
            OkHttpClientFactory.toHeaders(okhttpRequest.headers),
            OkHttpClientFactory.readRequestBody(okhttpRequest)
        )

        // The response comes from the API client; the chain is not proceeded
        val response = apiClient.execute(loyaltyRequest)

        // Convert the client's response into an OkHttp response
        return Response.Builder()
            .body(ResponseBody.create(response.getContent()!!.type.toMediaType(), response.getContent()!!.body))
            .request(okhttpRequest)
            .protocol(Protocol.HTTP_2)
            .headers(OkHttpClientFactory.fromHeaders(response.getHeaders()!!))
            .message("")

            .code(response.getPosition())
            .build()
    }
}
