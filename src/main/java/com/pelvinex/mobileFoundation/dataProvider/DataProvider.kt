/*
 * Declares a suspendable contract for HTTP-style calls: every verb takes an Endpoint and Headers
 * and returns a NetworkResult<T>, with a java.lang.reflect.Type argument carrying T's full generic
 * shape, which erasure otherwise drops at runtime.
 */
package com.pelvinex.mobileFoundation.dataProvider

import java.lang.reflect.Type

interface DataProvider {

    suspend fun <T> patch(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T>

    suspend fun <T> put(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T>

    /**
     * A named-argument call that leaves out queries resolves to the three-parameter overload
     * below, because Kotlin prefers a candidate that needs no default values.
     */
    suspend fun <T> get(endpoint: Endpoint, headers: Headers, queries: Map<String, Any>? = null, type: Type): NetworkResult<T>

    suspend fun <T> get(endpoint: Endpoint, headers: Headers, type: Type): NetworkResult<T>

    suspend fun getContentType(endpoint: Endpoint): String

    suspend fun <T> post(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T>

    suspend fun <T> delete(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T>
}
