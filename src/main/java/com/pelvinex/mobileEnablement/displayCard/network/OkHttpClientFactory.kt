/*
 * Builds OkHttp clients from an HttpConfiguration by passing one builder through helpers that add
 * a logging network interceptor, an optional card request interceptor, timeouts, a connection spec
 * from TlsConfig and a disk cache, then calling build. Each helper changes and returns the same
 * builder, so the calls chosen by each entry point decide what the client carries. It also copies
 * headers between OkHttp and the core Headers type, reads request bodies as text, and builds URL
 * query strings. The query separator comes from decrypt, which gets its keys and round function
 * through reflective calls cached in ReflectiveResourceLoader's method cache.
 */
package com.pelvinex.mobileEnablement.displayCard.network

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.offline.CardApiClient
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Logger

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.File
import java.lang.reflect.Method
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

internal object OkHttpClientFactory {

    // Tables used to decode obfuscated strings and method names
    private val nameBytes: ByteArray? = byteArrayOf()
    /**
     * Each entry goes through a reflective call in unwrapKeys; decrypt reads keys[16] and
     * keys[17], so it needs at least 18 entries.
     */
    private val keyTable = intArrayOf()

    // ---------------------------------------------------------
    // Build Client Entry Points
    // ---------------------------------------------------------

    /**
     * Build a client with logging (if enabled) and the offline interceptor
     * from the configuration. No timeouts or caching are applied.
     */
    fun buildClient(config: HttpConfiguration): OkHttpClient {
        val builder = OkHttpClient.Builder()
        return configureClient(config, builder)
    }

    /**
     * Build client with timeouts, logging (if enabled),
     * connection specs (if SSL) and caching.
     */
    fun buildCachedClient(config: HttpConfiguration): OkHttpClient {
        val builder = OkHttpClient.Builder()
        return applyTimeoutsAndCache(config, builder)
    }

    /**
     * Build client starting from the builder prepared by TlsConfig.
     * Includes:
     * - timeouts
     * - logging (if enabled)
     * - connection specs (if SSL)
     * - caching
     */
    fun buildClientWithDefaultInterceptors(config: HttpConfiguration): OkHttpClient {
        // Whatever TlsConfig already put on this builder stays, and timeouts, logging, spec and
        // cache are added on top.
        val builder = TlsConfig.buildClientBuilder()
        return applyTimeoutsAndCache(config, builder)
    }

    // ---------------------------------------------------------
    // Builder Configuration Helpers
    // ---------------------------------------------------------

    fun configureClient(config: HttpConfiguration, builder: OkHttpClient.Builder): OkHttpClient {
        // The card interceptor is added with addInterceptor, so OkHttp runs it before the
        // network-level logging interceptor whatever the order of these calls.
        val logged = applyLogging(builder, config.enableHttpLogging)
        val final = addOfflineInterceptor(logged, config.offlineInterceptor)

        return final.build()
    }

    fun applyLogging(
        builder: OkHttpClient.Builder,
        enable: Boolean,
    ): OkHttpClient.Builder {
        val logging =
            okhttp3.logging.HttpLoggingInterceptor()
        // The logging interceptor is added even when logging is off, but at level NONE it logs
        // nothing.
        if (!enable) {
            logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE)
        } else {
            logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.HEADERS)
            // Only the last setLevel takes effect, so an enabled client logs at BODY, which
            // includes headers.
            logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY)
            // Sets the shared Logger flag; nothing here sets it back to false when a later client
            // is built without logging.
            Logger.loggingEnabled = true
        }
        builder.addNetworkInterceptor(logging)
        return builder
    }

    fun applyTimeoutsAndCache(
        config: HttpConfiguration,
        builder: OkHttpClient.Builder,
    ): OkHttpClient {
        // Config values are whole seconds widened to Long; in OkHttp a value of 0 means no
        // timeout.
        val timed =
            builder
                .connectTimeout(config.connectTimeoutInSec.toLong(), TimeUnit.SECONDS)
                .readTimeout(config.readTimeoutInSec.toLong(), TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeoutInSec.toLong(), TimeUnit.SECONDS)

        val logged = applyLogging(timed, config.enableHttpLogging)
        val finalBuilder = addNetworkInterceptors(logged, config.isSSL)
        setCache(finalBuilder, config.cacheDir, config.cachePath, config.cacheMaxSize)

        // timed, logged and finalBuilder are all this same builder object, so building it includes
        // every step above.
        return builder.build()
    }

    fun addOfflineInterceptor(
        builder: OkHttpClient.Builder,
        interceptor: CardApiClient?,
    ): OkHttpClient.Builder {
        // A null client leaves the builder unchanged, so no card interceptor is installed.
        if (interceptor == null) return builder
        builder.addInterceptor(CardRequestInterceptor(interceptor))
        return builder
    }

    fun addNetworkInterceptors(
        builder: OkHttpClient.Builder,
        enable: Boolean,
    ): OkHttpClient.Builder {
        if (!enable) return builder
        // connectionSpecs replaces the builder's list, so connections are limited to this one
        // spec.
        builder.connectionSpecs(listOf(TlsConfig.getTls12Spec()))
        return builder
    }

    fun setCache(
        builder: OkHttpClient.Builder,
        cacheDir: String?,
        cachePath: String?,
        cacheMaxSize: Long?,
    ): OkHttpClient.Builder {
        // All three values are needed; if any is null the client is built with no cache.
        if (cacheDir == null || cachePath == null || cacheMaxSize == null) {
            return builder
        }
        // The cache folder is cachePath resolved under cacheDir, e.g. "/data/cache" and "http"
        // give "/data/cache/http".
        val dirFile = File(cacheDir, cachePath)
        val cache = okhttp3.Cache(dirFile, cacheMaxSize)
        builder.cache(cache)
        return builder
    }

    private fun String?.encodeUtf8(): String {
        // URLEncoder uses form encoding, so "a b" becomes "a+b".
        if (this == null) return ""
        return URLEncoder.encode(this, StandardCharsets.UTF_8.toString())
    }

    // ---------------------------------------------------------
    // String  / Header Helpers
    // ---------------------------------------------------------
    fun buildUrlWithQuery(
        baseUrl: String,
        queryParams: Map<String, Any?>?,
    ): String {
        // A null or empty map returns baseUrl unchanged, with no "?" added.
        if (queryParams.isNullOrEmpty()) return baseUrl
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // The sign of the scroll friction sets how many decoded chars to keep: positive gives 1,
        // zero gives 0, negative gives -1.
        val separatorLength = if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1
        // Build the query string from the encoded entries
        val query =
            queryParams.entries.joinToString(
                separator = decrypt(intArrayOf(-541191240, -2003529955), separatorLength).intern(),
            ) {
                (key, value) -> "${key.encodeUtf8()}=${value.toString().encodeUtf8()}"
            }

        // A null map value goes through toString and so is sent as the text "null", e.g. mapOf("a"
        // to null) gives "a=null".
        return "$baseUrl?$query"
    }

    /**
     * Converts a u_2 instance into a core Headers.
     */
    fun toHeaders(source: okhttp3.Headers): Headers {
        val builder = Headers.Builder()
        // toMultimap groups repeated names and gives them in lowercase; adding each value keeps
        // every repeat as its own header line.
        source.toMultimap().forEach { (key, values) -> values.forEach { builder.add(key, it) } }
        return builder.build()
    }

    /**
     * Converts core Headers into an u_2 instance.
     */
    fun fromHeaders(headers: Headers): okhttp3.Headers {
        val builder = okhttp3.Headers.Builder()
        // Each value of a name is added separately, so a header with several values becomes
        // several entries with the same name.
        headers.toMultimap().forEach { (name, values) ->
            values.forEach { builder.add(name, it) }
        }
        return builder.build()
    }

    /**
     * Reads the body of a copy of the request as a string.
     * Returns an empty string if the request has no body.
     */
    fun readRequestBody(request: Request): String {
        val copy = request.newBuilder().build()

        // Write the body into a buffer
        val buffer = okio.Buffer()
        // With no body nothing is written, so the empty buffer reads back as "".
        copy.body?.writeTo(buffer)

        // The body is read as UTF-8 whatever content type the request declares.
        return buffer.readUtf8()
    }

    // ---------------------------------------------------------
    // Obfuscated String Helpers
    // ---------------------------------------------------------

    // Looks up a method through the loader's cache and invokes it statically,
    // rethrowing the cause of any failure.
    private fun invokeCached(id: Int, args: Array<Any?>, lookup: () -> Method): Any? {
        // The lookup lambda runs only on the first call for a given id; later calls reuse the
        // cached Method.
        try {
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[id]
            if (method == null) {
                method = lookup()
                cache[id] = method
            }
            // Passing null as the receiver means the looked-up method must be static.
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Reflection wraps the called method's exception in one with a cause, so rethrowing
            // the cause lets callers see the original error; failures with no cause are rethrown
            // as they are.
            throw e.cause ?: e
        }
    }

    /**
     * Returns a table the same size as keyTable, each entry mapped through one reflective int
     * call; decrypt calls this on every use.
     */
    private fun unwrapKeys(): IntArray {
        val table = keyTable
        val result = IntArray(table.size)
        for (i in table.indices) {
            result[i] = invokeCached(838880005, arrayOf(table[i])) {
                (ReflectiveResourceLoader.loadClass(
                    ImageFormat.getBitsPerPixel(0) + 1781,
                    Color.blue(0).toChar(),
                    Color.green(0) + 48,
                ) as Class<*>).getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
            } as Int
        }
        return result
    }

    // Decodes an obfuscated string from pairs of ints and keeps the first `length` chars.
    private fun decrypt(data: IntArray, length: Int): String {
        val cipher = BlockCipher()
        val block = CharArray(4)
        // Each input int yields two 16-bit chars, so two ints give room for four output chars.
        val output = CharArray(data.size * 2)
        val keys = IntArray(unwrapKeys().size)
        System.arraycopy(unwrapKeys(), 0, keys, 0, keys.size)
        cipher.index = 0
        // Nothing else in this loop changes cipher.index; the loop depends on the reflective call
        // near its end, which receives cipher, to move it forward.
        while (cipher.index < data.size) {
            val position = cipher.index
            val first = data[position]
            // The high and low 16 bits of each int become two chars, and the next lines join them
            // back into the 32-bit left and right halves.
            block[0] = (first shr 16).toChar()
            block[1] = first.toChar()
            block[2] = (data[position + 1] shr 16).toChar()
            block[3] = data[position + 1].toChar()
            cipher.left = (block[0].code shl 16) + block[1].code
            cipher.right = (block[2].code shl 16) + block[3].code
            BlockCipher.permuteKeys(keys)
            // Sixteen rounds each xor the left half with a key, pass it through transform and the
            // reflective call, and swap the halves.
            for (round in 0 until 16) {
                cipher.left = cipher.left xor keys[round]
                val mixed = BlockCipher.transform(cipher.left)
                val result = invokeCached(35675064, arrayOf(cipher, mixed, cipher, cipher)) {
                    val elapsed = SystemClock.elapsedRealtime()
                    (ReflectiveResourceLoader.loadClass(
                        1548 - ExpandableListView.getPackedPositionGroup(0L),
                        (1898 - View.MeasureSpec.getSize(0)).toChar(),
                        47 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                    ) as Class<*>).getMethod(
                        methodName(0, 1, 0),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java,
                    )
                } as Int
                cipher.left = cipher.right
                cipher.right = result
            }
            val left = cipher.left
            val right = cipher.right
            // After the rounds the halves swap once more, each xored with keys[16] or keys[17].
            val newRight = left xor keys[16]
            cipher.right = newRight
            val newLeft = right xor keys[17]
            cipher.left = newLeft
            block[0] = (newLeft ushr 16).toChar()
            block[1] = newLeft.toChar()
            block[2] = (newRight ushr 16).toChar()
            block[3] = newRight.toChar()
            BlockCipher.permuteKeys(keys)
            // Each pair of ints writes four chars at index times two, so the pair at index 2 fills
            // output[4] to output[7].
            val offset = cipher.index * 2
            output[offset] = block[0]
            output[offset + 1] = block[1]
            output[offset + 2] = block[2]
            output[offset + 3] = block[3]
            invokeCached(1973532041, arrayOf(cipher, cipher)) {
                val pointLength = PointF.length(0.0f, 0.0f)
                (ReflectiveResourceLoader.loadClass(
                    View.resolveSizeAndState(0, 0, 0) + 2251,
                    (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                    45 - TextUtils.indexOf("", '0'),
                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
            }
        }
        // Only the first length chars are kept, e.g. a two-int input decodes to four chars and
        // length 1 keeps just the first.
        return String(output, 0, length)
    }

    // Builds a method name for the reflective lookups from the name table.
    private fun methodName(offset: Byte, seed: Int, count: Byte): String {
        val source = nameBytes
        // The first byte is 120 minus three times seed, and the length is count times two plus
        // one, e.g. offset 1, seed 2 and count 2 start at index 6 with value 114 and length 5.
        var index = offset * 2 + 4
        var value = 120 - seed * 3
        val length = count * 2 + 1
        val result = ByteArray(length)
        if (source == null) {
            value = index++ + -value
        }
        var position = 0
        while (true) {
            // Each later byte is the previous one minus the table byte at index, with the result
            // truncated to a byte.
            result[position++] = value.toByte()
            if (position == length) {
                // ISO_8859_1 maps each byte to one char, so the name has exactly length chars.
                return String(result, Charsets.ISO_8859_1)
            }
            value += -source!![index]
            index++
        }
    }
}
