/*
 * Extension functions that let a BaseService encrypt outgoing request models, build its signed
 * auth headers and decrypt encrypted responses, all through crypto clients from SymbolCache. Most
 * encode and header calls look the client up by environmentConfig.cryptoClientId, while
 * encryptRequestBody and both decoders use the no-argument lookup. The auth header builders first
 * run decryptStringArg to produce the header name at runtime and then attach the value from
 * createAuthHeader. decryptStringArg calls methods loaded by reflection and caches them by integer
 * key in ReflectiveResourceLoader.methodCache, so only the first character of the first call pays
 * for loading.
 */
package com.pelvinex.mobileEnablement.dms.security

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.displayCard.crypto.CipherState
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.cache.SymbolCache
import com.pelvinex.mobileEnablement.dms.model.BaseEncARMDataModel
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.model.SoftwareStatementClaimset
import com.pelvinex.mobileEnablement.dms.model.TenancyContext
import com.pelvinex.mobileEnablement.dms.model.Ueba
import com.pelvinex.mobileEnablement.dms.model.UebaSource
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

import java.lang.reflect.Method

/**
 * Default Crypto Client
 * This functions processes the Payload before the request is sent and after the response is received for each API call.
 */

/**
 * Creates an auth header for all DMS calls
 */
internal fun BaseService.createAuthHeader(requestMethod: String, uri: String, queryUrl: String = "", body: String? = null, scopedAccessToken: String? = null): String {
    // All signing inputs pass straight through, so queryUrl defaults to empty and body and
    // scopedAccessToken to null when the caller omits them.
    return SymbolCache.lookup(this.environmentConfig.cryptoClientId).decode(requestMethod, uri, queryUrl, body, scopedAccessToken)
}

/**
 * Encodes a request model with the default crypto client
 */
internal fun BaseService.encryptRequestBody(requestObject: Any): Content {
    // Unlike the other encoders, this one uses the no-argument lookup instead of the service's
    // cryptoClientId.
    return SymbolCache.lookup().encodeRequest(requestObject)
}

/**
 * Encodes a request model into an ARM data model
 */
internal fun BaseService.encryptIdentity(requestObject: Any): BaseEncARMDataModel {
    // The identity-encoded value is wrapped in BaseEncARMDataModel, so callers get a model rather
    // than raw Content.
    return BaseEncARMDataModel(SymbolCache.lookup(this.environmentConfig.cryptoClientId).encodeIdentity(requestObject))
}

/**
 * Encodes the payload with the ARM key
 */
internal fun BaseService.encryptBodyForArm(requestObject: Any): Content {
    return SymbolCache.lookup(this.environmentConfig.cryptoClientId).encodeArm(requestObject)
}

/**
 * Encodes the payload with the crypto client configured for this service
 */
internal fun BaseService.encryptBody(requestObject: Any): Content {
    return SymbolCache.lookup(this.environmentConfig.cryptoClientId).encode(requestObject)
}

/**
 * Decodes the response into [c] with the default crypto client
 */
internal fun <T> NetworkResult<BaseEncDataModel>.decode(c: Class<T>): NetworkResult<T> {
    // Only Success is decrypted; SuccessEmpty and Failure are rebuilt with the same status,
    // headers or error so that the result's type parameter becomes T.
    return when (this) {
        is NetworkResult.Success<BaseEncDataModel> -> NetworkResult.Success(this.statusCode, this.headers, SymbolCache.lookup().decryptValue(this.result.encryptedData,c))
        is NetworkResult.SuccessEmpty -> NetworkResult.SuccessEmpty(this.statusCode, this.headers)
        is NetworkResult.Failure -> NetworkResult.Failure(this.error)
    }
}

// Added for the services written from their callers (no file of the tree holds them): posts [request] encrypted to
// [path] under the base URL with [headers] and decodes the encrypted answer into [answer], as ListTokensService does.
internal suspend fun <T> BaseService.postEncrypted(
    path: String,
    request: Any,
    answer: Class<T>,
    headers: Headers = defaultWithAuthHeaders("POST", path)
): NetworkResult<T> = dataProvider.post<BaseEncDataModel>(
    Endpoint(environmentConfig.baseUrl + path),
    headers,
    encryptBody(request),
    object : TypeToken<BaseEncDataModel>() {}.type,
).decode(answer)

 /**
 * Decrypts the response into [T] with the default crypto client
  */
inline fun <reified T> NetworkResult<BaseEncDataModel>.decrypt(): NetworkResult<T> {
    // The anonymous TypeToken captures the reified T with its generic arguments, so types like
    // lists of models decode correctly, which the Class-based decode cannot express.
    return when (this) {
        is NetworkResult.Success<BaseEncDataModel> -> NetworkResult.Success(this.statusCode, this.headers, SymbolCache.lookup().decryptValue(this.result.encryptedData, object : TypeToken<T>(){}.type))
        is NetworkResult.SuccessEmpty -> NetworkResult.SuccessEmpty(this.statusCode, this.headers)
        is NetworkResult.Failure -> NetworkResult.Failure(this.error)
    }
}

/**
 *
 * Creates default headers with an auth header generated with SymbolCache class
 */
internal fun BaseService.defaultWithAuthHeaders(
    requestMethod: String,
    uri: String,
    queryUrl: String = "",
    body: String? = null,
    scopedAccessToken: String? = null
): Headers {

    // newBuilder starts from the service's default headers, so the auth header is added on top of
    // them.
    val builder = this.defaultHeaders.newBuilder()
    // The timeout's sign (-1, 0 or 1) is subtracted from the keyShift constant passed below.
    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
    // One-slot out array that decryptStringArg fills with the header name.
    val headerName = arrayOfNulls<Any>(1)
    decryptStringArg(
        "",
        (TextUtils.getOffsetAfter("", 0) + 58749).toChar(),
        "",
        630783147 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
        "\u0000\u0000\u0000\u0000",
        headerName
    )
    // The decrypted name is cast to String and interned before use as the auth header key.
    return builder
        .add((headerName[0] as String).intern(), this.createAuthHeader(requestMethod, uri, queryUrl, body, scopedAccessToken))
        .build()
}

/**
 *
 * Creates default headers and env test headers with an auth header generated with SymbolCache class
 */
internal fun BaseService.defaultWithAuthHeadersAndEnvTestInterceptor(
    requestMethod: String,
    uri: String,
    queryUrl: String = "",
    body: String? = null,
    scopedAccessToken: String? = null
): Headers {
    // Same header name derivation as defaultWithAuthHeaders, here with different platform calls
    // feeding seedMask and keyShift.
    val builder = this.defaultHeaders.newBuilder()
    val headerName = arrayOfNulls<Any>(1)
    decryptStringArg(
        "",
        (58749 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
        "",
        630783146 - Drawable.resolveOpacity(0, 0),
        "\u0000\u0000\u0000\u0000",
        headerName
    )
    val headers = builder
        .add((headerName[0] as String).intern(), this.createAuthHeader(requestMethod, uri, queryUrl, body, scopedAccessToken))

    // With no testHeaderInterceptor the map is empty and only the default and auth headers are
    // sent; otherwise its entries are added after the auth header.
    val headerMap = this.environmentConfig.testHeaderInterceptor?.invoke() ?: emptyMap()
    for ((key, value) in headerMap) {
        headers.add(key, value)
    }

    return headers.build()
}

/**
 * Creates the software statement claimset for this service
 */
internal fun BaseService.createSoftwareStatementClaimset(clientId: String? = null): SoftwareStatementClaimset {
    // clientId may be null, which the TenancyContext receives as is.
    val tenancyContext =
        TenancyContext(this.environmentConfig.productCode, clientId, this.environmentConfig.appId)
    // When no DFP session ID is defined, uebas is null rather than an empty list.
    val uebaList = if(this.environmentConfig.isDfpSessionIdNotDefined) null else listOf(
        Ueba(
            UebaSource.THREAT_METRIX,
            this.environmentConfig.dfpSessionId
        )
    )
    return SoftwareStatementClaimset(
        this.environmentConfig.softwareId,
        this.environmentConfig.softwareVersion,
        tenancyContext = tenancyContext,
        uebas = uebaList,
    )
}

/**
 * Integer seed of the string cipher
 */
private fun getCipherIntSeed(): Int {
	return 1905329972
}

/**
 * Long seed of the string cipher
 */
private fun getCipherLongSeed(): Long {
	return 5829560895177557812L
}

/**
 * Char seed of the string cipher
 */
private fun getCipherCharSeed(): Char {
	return '\ue206'
}

// region String Decode Methods
private var encodedBytes: ByteArray = byteArrayOf()

// Rebuilds a reflective method name from the encoded byte table
private fun decodeStringResult(lengthSeed: Int, offsetSeed: Short, valueSeed: Int, result: Array<Any?>) {
    // Reads the file-level byte table; each further output byte subtracts the next table entry
    // from a running value.
    val encoded = encodedBytes
    // For lengthSeed 0 the size is 1, so the loop stores one byte and exits before reading the
    // table.
    val size = lengthSeed * 3 + 1
    val decoded = ByteArray(size)
    // The table is read from offsetSeed * 4 + 4, four entries per offset step.
    var encodedIdx = offsetSeed * 4 + 4
    var rem = 111 - valueSeed
    var j = 0
    while (true) {
        decoded[j] = rem.toByte()
        if (++j == size) break
        rem -= encoded[encodedIdx++]
    }
    // ISO-8859-1 maps each byte to one character, so the string length equals size.
    result[0] = String(decoded, Charsets.ISO_8859_1)
}

// Deciphers an obfuscated string, using reflectively loaded helpers for the key schedule
private fun decryptStringArg(seed: String, seedMask: Char, data: String, keyShift: Int, key: String, result: Array<Any?>) {
    // Builds the output one character at a time, with CipherState carrying the index and the last
    // produced value between the reflected helpers.
    val keyArray = key.toCharArray()
    val dataBuf = data.toCharArray()
    val encData = seed.toCharArray()
    val state = CipherState()

    val keyCopy = CharArray(encData.size)
    val encCopy = CharArray(keyArray.size)
    System.arraycopy(encData, 0, keyCopy, 0, keyCopy.size)
    System.arraycopy(keyArray, 0, encCopy, 0, encCopy.size)
    // The first seed character is XORed with seedMask, and the third key character is shifted by
    // keyShift, before any output is produced.
    keyCopy[0] = (keyCopy[0].code xor seedMask.code).toChar()
    encCopy[2] = encCopy[2] + keyShift

    val outBuf = CharArray(dataBuf.size)
    state.idx = 0

    // Each pass fetches two indices from state (getA, getB), calls an update method with state and
    // two values, then stores a computed char back into encCopy and keyCopy at getB.
    while (state.idx < outBuf.size) {
        val cache = ReflectiveResourceLoader.methodCache
        val getA = try {
            // Method lookups are cached by integer key, so loadClass and getMethod run only when
            // the cache has no entry for that key.
            var method = cache[-1913742052]
            if (method == null) {
                method = (ReflectiveResourceLoader.loadClass(
                    TextUtils.indexOf("", '0', 0) + 2205,
                    (55988 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                    47 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                ) as Class<*>).getMethod("", Any::class.java)
                cache[-1913742052] = method
            }
            (method as Method).invoke(null, state) as Int
        } catch (e: Throwable) {
            // Method.invoke wraps thrown exceptions in InvocationTargetException, so the cause is
            // rethrown to surface the helper's own error.
            throw e.cause ?: e
        }
        val getB = try {
            var method = cache[1527833594]
            if (method == null) {
                val loaded = ReflectiveResourceLoader.loadClass(
                    1030 - ImageFormat.getBitsPerPixel(0),
                    (28157 - View.getDefaultSize(0, 0)).toChar(),
                    (ViewConfiguration.getScrollBarSize() shr 8) + 47
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeStringResult(0, 0, 0, name)
                method = loaded.getMethod(name[0] as String, Any::class.java)
                cache[1527833594] = method
            }
            (method as Method).invoke(null, state) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val part1 = keyCopy[state.idx % 4].code * 32718
        val part2 = encCopy[getA]
        try {
            var method = cache[1842918870]
            if (method == null) {
                val loaded = ReflectiveResourceLoader.loadClass(
                    696 - (ViewConfiguration.getPressedStateDuration() shr 16),
                    TextUtils.indexOf("", "").toChar(),
                    45 - TextUtils.indexOf("", '0', 0, 0)
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeStringResult(0, 0, 1, name)
                method = loaded.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                cache[1842918870] = method
            }
            (method as Method).invoke(null, state, part1, part2.code)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val half1 = keyCopy[getB].code * 32718
        val half2 = encCopy[getA]
        val temp = try {
            var method = cache[-952092488]
            if (method == null) {
                val classIndex = Color.rgb(0, 0, 0) + 16779513
                // The thread time only decides whether 1 is subtracted from the seedMask char
                // passed to loadClass.
                val threadTime = SystemClock.currentThreadTimeMillis()
                val loaded = ReflectiveResourceLoader.loadClass(
                    classIndex,
                    (7932 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                    TextUtils.indexOf("", "", 0, 0) + 47
                ) as Class<*>
                method = loaded.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                cache[-952092488] = method
            }
            (method as Method).invoke(null, half1, half2.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Writing back at getB changes the key material seen on later iterations, so the output
        // depends on every earlier character.
        encCopy[getB] = temp
        keyCopy[getB] = state.value
        val input = state.value
        val index = state.idx
        // state.value is XORed with the current data character; the result is widened to Long and
        // combined with the masked long seed.
        val mixed = (input.code xor dataBuf[index].code).toLong() xor (getCipherLongSeed() xor 0x50e6c2bf71910734L)
        val intMask = (getCipherIntSeed().toLong() xor 0x50e6c2bf71910734L).toInt()
        val charMask = (getCipherCharSeed().code.toLong() xor 0x50e6c2bf71910734L).toInt().toChar()
        // The int and char masks are XORed in, and toInt().toChar() keeps only the low 16 bits as
        // the output character.
        outBuf[index] = (intMask.toLong() xor mixed xor charMask.code.toLong()).toInt().toChar()
        state.idx = index + 1
    }

    // The finished buffer is returned through the one-slot result array, not as a return value.
    result[0] = String(outBuf)
}
// endregion
