/*
 * Builds an OkHttp client builder whose TLS sockets come from an SSLContext set up with the
 * platform's default X509 trust manager, and whose host checks go to HttpsURLConnection's default
 * hostname verifier. The protocol name passed to SSLContext.getInstance is produced at run time by
 * decryptString. decryptString maps input through the keyChars table and the keyInt offset, which
 * it remaps with helper methods that ReflectiveResourceLoader resolves and caches. decodeName
 * builds those helper method names from encodedBytes. Three fixed ConnectionSpecs, each pinned to
 * a single TLS version, are built once when the object initialises and are exposed through
 * getters.
 */
package com.pelvinex.mobileEnablement.displayCard.network

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5

import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

import java.lang.reflect.Method
import java.security.KeyStore
import java.security.SecureRandom

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object TlsConfig {
    // Certificates are checked against the platform's default trust store
    @JvmField
    var trustManagers: Array<X509TrustManager> = arrayOf(defaultTrustManager())

    /**
     * Starts from MODERN_TLS and then replaces both its versions and its suites, so only TLS 1.2
     * with these seven suites remains; OkHttp negotiates the overlap of this list with what the
     * socket supports.
     */
    private val tls12Spec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_2)
        .cipherSuites(
            *arrayOf(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                CipherSuite.TLS_ECDHE_PSK_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_ECDHE_PSK_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_DHE_DSS_WITH_CAMELLIA_128_CBC_SHA,
                CipherSuite.TLS_DHE_DSS_WITH_AES_128_GCM_SHA256
            )
        )
        .build()

    /**
     * Same shape as tls12Spec but pinned to TLS 1.0; the suite list is written out separately in
     * each spec, so editing one list does not change the others.
     */
    private val tls10Spec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_0)
        .cipherSuites(
            *arrayOf(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                CipherSuite.TLS_ECDHE_PSK_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_ECDHE_PSK_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_DHE_DSS_WITH_CAMELLIA_128_CBC_SHA,
                CipherSuite.TLS_DHE_DSS_WITH_AES_128_GCM_SHA256
            )
        )
        .build()

    /**
     * Pinned to TLS 1.1 with the same seven suites as the other two specs.
     */
    private val tls11Spec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_1)
        .cipherSuites(
            *arrayOf(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                CipherSuite.TLS_ECDHE_PSK_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_ECDHE_PSK_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_DHE_DSS_WITH_CAMELLIA_128_CBC_SHA,
                CipherSuite.TLS_DHE_DSS_WITH_AES_128_GCM_SHA256
            )
        )
        .build()

    private fun defaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory fall back to the system default trust store.
        factory.init(null as KeyStore?)
        // first throws NoSuchElementException if the factory returns no X509TrustManager, and that
        // would abort initialisation of the whole object.
        return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    private fun verifyHostname(hostname: String?, session: SSLSession?): Boolean {
        // The result is simply the platform default verifier's verdict for this host and session.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }

    fun buildClientBuilder(): OkHttpClient.Builder {
        // Each call creates a new SSLContext and builder; nothing is cached between calls.
        return try {
            val complexToFloat = TypedValue.complexToFloat(0)
            // TypedValue.complexToFloat(0) is 0.0f, so the sign term is 0 and shift is 127.
            val shift: Int = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 127
            val resultsOut = arrayOfNulls<Any>(1)
            // The decoded protocol name is written into resultsOut[0] and cast to String on the
            // next line.
            decryptString(shift, null, null, "", resultsOut)
            val sslContext: SSLContext =
                SSLContext.getInstance((resultsOut[0] as String).intern())
            // Null key managers mean no client certificate is offered; the context trusts only
            // what trustManagers accepts.
            sslContext.init(null, trustManagers, SecureRandom())
            val factory: SSLSocketFactory = sslContext.socketFactory
            val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            // The trust manager passed here is the same one that initialised the context, so
            // OkHttp's certificate handling matches the socket factory.
            builder.sslSocketFactory(factory, trustManagers[0])
            builder.hostnameVerifier { s, sess -> verifyHostname(s, sess) }
            builder
        } catch (e: Exception) {
            // Any failure, including an unknown protocol name or a reflective lookup error,
            // reaches the caller as an unchecked RuntimeException.
            throw RuntimeException(e)
        }
    }

    /**
     * decodeName reads from this array, and its size, truncated to a byte, is the valueSeed used
     * when naming the key-remapping helper.
     */
    @JvmField
    var encodedBytes: ByteArray? = byteArrayOf()

    @JvmField
    val seed: Int = 212

    /**
     * keyChars is the substitution table indexed by input values, and keyInt is an offset
     * subtracted from every looked-up char once it has been remapped.
     */
    private var keyChars: CharArray? = null
    private var keyInt: Int = 0
    /**
     * decryptString checks bytesMode first, then charsMode, and uses the int-array path only when
     * both are false.
     */
    private var charsMode: Boolean = true
    private var bytesMode: Boolean = true
    /**
     * Runs after the field initialisers above, in declaration order, so trustManagers and the
     * specs exist before initStatics sets the key state.
     */
    init {
        initStatics()
    }

    private fun initStatics() {
        bytesMode = true
        charsMode = true
        keyInt = -818025414
        keyChars = charArrayOf(
            '\ued97', '\ued8e'
        )
    }

    // Decodes an obfuscated string into resultsOut[0]; the key table is remapped through
    // reflectively resolved helper methods that are cached in the loader's method cache.
    private fun decryptString(
        shift: Int,
        stringField: String?,
        intArrayField: IntArray?,
        justStringParam: String?,
        resultsOut: Array<Any?>
    ) {
        // ISO_8859_1 turns each char from 0 to 255 into exactly one byte, and these bytes are
        // signed from -128 to 127 when they are later added to shift.
        val byteArray: ByteArray? = justStringParam?.toByteArray(Charsets.ISO_8859_1)
        val chars: CharArray? = stringField?.toCharArray()
        val helper: DecodeState5 = DecodeState5()
        var keysLocal: CharArray? = keyChars
        if (keysLocal != null) {
            val mappedKeys = CharArray(keysLocal.size)
            for (i in keysLocal.indices) {
                val keyChar: Char = keysLocal[i]
                val mapped: Char = try {
                    val args = arrayOf<Any?>(keyChar.code)
                    val cache = ReflectiveResourceLoader.methodCache
                    // The helper that remaps each key char is looked up once, stored under this
                    // key in the shared cache, and reused on every later call.
                    var method = cache[1206387600]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val targetClass = ReflectiveResourceLoader.loadClass(
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1272,
                            ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            TextUtils.indexOf("", '0') + 48
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = encodedBytes!!.size.toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        // With count 0, decodeName makes a one-character name from valueSeed alone
                        // and never reads the contents of encodedBytes.
                        decodeName(first.toInt(), first, second, nameOut)
                        method = targetClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[1206387600] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in InvocationTargetException; this
                    // rethrows the underlying cause so callers see the original error.
                    throw e.cause ?: e
                }
                mappedKeys[i] = mapped
            }
            keysLocal = mappedKeys
        }
        val keyValue: Int = try {
            val args = arrayOf<Any?>(keyInt)
            val cache = ReflectiveResourceLoader.methodCache
            // keyValue comes from keyInt through a second cached helper; its name is built with
            // valueSeed 3.
            var method = cache[1313072508]
            if (method == null) {
                val targetClass = ReflectiveResourceLoader.loadClass(
                    KeyEvent.getDeadChar(0, 0) + 441,
                    ((ViewConfiguration.getEdgeSlop() shr 16) + 2027).toChar(),
                    54 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                ) as Class<*>
                val first: Byte = 0
                val second: Byte = first
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(first.toInt(), second, (second + 3).toByte(), nameOut)
                method = targetClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                cache[1313072508] = method
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // helper holds the length and the cursor, and the loop rereads helper.index on every pass,
        // so it ends only when the reflective step at 253 moves the cursor forward.
        if (bytesMode) {
            helper.length = byteArray!!.size
            val decodedChars = CharArray(helper.length)
            helper.index = 0

            // the reflectively resolved step method advances helper.index
            while (true) {
                val position: Int = helper.index
                var end: Int = helper.length
                if (position >= end) {
                    resultsOut[0] = String(decodedChars)
                    return
                }
                end--
                decodedChars[position] = (keysLocal!![byteArray[end - position] + shift].code - keyValue).toChar()
                try {
                    val args = arrayOf<Any?>(helper, helper)
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[1390514453]
                    if (method == null) {
                        val targetClass = ReflectiveResourceLoader.loadClass(
                            1548 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 1898).toChar(),
                            Gravity.getAbsoluteGravity(0, 0) + 46
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second, second, nameOut)
                        method = targetClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[1390514453] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }
        // Same reverse walk over chars, but shift is subtracted from each char code instead of
        // added.
        if (charsMode) {
            helper.length = chars!!.size
            val dstBuf = CharArray(helper.length)
            helper.index = 0

            while (true) {
                val position: Int = helper.index
                var end: Int = helper.length
                if (position < end) {
                    end--
                    dstBuf[position] = (keysLocal!![chars[end - position].code - shift].code - keyValue).toChar()
                    try {
                        val args = arrayOf<Any?>(helper, helper)
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[1390514453]
                        if (method == null) {
                            // These class arguments are computed differently from those at 258,
                            // but the method is cached under the same key, so whichever branch
                            // resolves it first decides the method both branches use.
                            val classIndex: Int = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 1548
                            val elapsedCpuTime: Long = android.os.Process.getElapsedCpuTime()
                            val targetClass = ReflectiveResourceLoader.loadClass(
                                classIndex,
                                (1899 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                                46 - (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, second, nameOut)
                            method = targetClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            cache[1390514453] = method
                        }
                        (method as Method).invoke(null, *args)
                        // Goes back to the cursor check; without it the loop would emit only the
                        // first char and return.
                        continue
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                resultsOut[0] = String(dstBuf)
                return
            }
        }
        // The int-array path advances its own counter, copying it into helper.index each pass, so
        // no reflective step is needed here.
        var position: Int = 0
        helper.length = intArrayField!!.size
        val outArr = CharArray(helper.length)
        while (true) {
            helper.index = position
            position = helper.index
            var end: Int = helper.length
            if (position >= end) {
                break
            }
            end--
            outArr[position] = (keysLocal!![intArrayField[end - position] - shift].code - keyValue).toChar()
            position++
        }
        resultsOut[0] = String(outArr)
    }

    // Builds a reflective method name from encodedBytes into out[0]
    private fun decodeName(count: Int, offsetSeed: Byte, valueSeed: Byte, out: Array<Any?>) {
        // sourceIndex is incremented before each read, so the first byte read is at 4 - 4 *
        // offsetSeed; value begins at 109 - valueSeed, and each later output byte subtracts the
        // next source byte from the running value.
        var sourceIndex: Int = 3 - offsetSeed * 4
        var value: Int = 109 - valueSeed
        val source: ByteArray? = encodedBytes
        // Output length is count * 2 + 1; for count 1, result holds v0, then v0 - src[i], then
        // that value minus src[i + 1].
        val size: Int = count * 2 + 1
        val result = ByteArray(size)
        var position: Int = -1
        val last: Int = size - 1
        // When encodedBytes is null, the starting value is lowered by last; any count above 0
        // would then fail at the !! on the source.
        if (source == null) {
            position = -1
            value = -last + value
        }
        while (true) {
            position++
            sourceIndex++
            result[position] = value.toByte()
            if (position == last) {
                // This String(bytes, hibyte) constructor makes each byte into the char (hibyte <<
                // 8) | (b & 0xff), so every byte gives one char from 0 to 255.
                out[0] = java.lang.String(result, 0)
                return
            }
            value = -source!![sourceIndex] + value
        }
    }

    /**
     * Returns the single instance built at initialisation, so every caller shares the same spec.
     */
    fun getTls12Spec(): ConnectionSpec {
        return tls12Spec
    }

    fun getTls10Spec(): ConnectionSpec {
        return tls10Spec
    }

    fun getTls11Spec(): ConnectionSpec {
        return tls11Spec
    }
}
