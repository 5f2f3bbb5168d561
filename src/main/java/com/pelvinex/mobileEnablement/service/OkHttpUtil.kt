/*
 * Configures OkHttpClient.Builder instances: applyProxy routes traffic through an authenticated
 * HTTP proxy, and applyLogging attaches a network logging interceptor whose level follows a debug
 * flag. The proxy host, the lookup names for the proxy user and password, and the authentication
 * header name are produced at run time by decodeString rather than stored as literals.
 * decodeString builds each character through two methods loaded reflectively and cached in
 * ReflectiveResourceLoader.cache, then may rotate and reverse the result; decodeMethodName
 * supplies those method names from keyBytes. The init block sets keyBytes, seed and salt before
 * either extension function can run.
 */
package com.pelvinex.mobileEnablement.service

import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.lang.reflect.Method
import java.net.InetSocketAddress
import java.net.Proxy

object OkHttpUtil {
    /**
     * Byte source read by decodeMethodName after its first byte; initKeys sets it during init.
     */
    @JvmField
    var keyBytes: ByteArray? = null
    /**
     * Assigned by initKeys during init.
     */
    @JvmField
    var seed: Int = 0
    /**
     * Passed as the second argument to the per-character transform in decodeString, so every
     * decoded string depends on it.
     */
    private var salt: Int = 0

    // Counters mixed into the control flow as opaque predicates
    private var prevState: Int
    private var nextState: Int
    private var cursor: Int
    private var offset: Int

    /**
     * initKeys runs before initSalt and both run inside init, so the fields decodeString reads are
     * set on first access to the object.
     */
    init {
        initKeys()
        prevState = 0
        nextState = 1
        cursor = 0
        offset = 1
        initSalt()
        // With cursor just set to 0, i is 45, so offset becomes 45 and the even branch is not
        // taken.
        val i = cursor + 45
        offset = i % 128
        if (i % 2 == 0) {
            6 / 0
        }
    }

    /**
     * Checks the JVM system property first and the environment variable of the same name second,
     * then falls back to an empty string, so callers never receive null; the counter updates do
     * not affect the returned value.
     */
    private fun getValue(name: String): String {
        var property: String? = System.getProperty(name)
        if (property == null) {
            property = System.getenv(name)
        }
        if (property == null) {
            val i = offset + 41
            cursor = i % 128
            property = ""
        }
        val i = offset + 103
        cursor = i % 128
        return property
    }

    /**
     * When useProxy is false the builder is returned unchanged apart from the counters. When true,
     * user and password are read once here and captured by the authenticator, so later changes to
     * the properties do not reach an existing client.
     */
    fun OkHttpClient.Builder.applyProxy(
        useProxy: Boolean,
        proxyPort: Int = 80
    ): OkHttpClient.Builder {
        if (useProxy) {
            val hostHolder = arrayOfNulls<Any>(1)
            // decodeString writes its output into the single slot of the holder array, which is
            // then read and cast to String.
            decodeString(
                116 - View.MeasureSpec.makeMeasureSpec(0, 0),
                TextUtils.lastIndexOf("", '0', 0) + 19,
                "",
                10 - android.os.Process.getGidForName(""),
                true,
                hostHolder
            )
            val host = (hostHolder[0] as String).intern()
            val userHolder = arrayOfNulls<Any>(1)
            decodeString(
                90 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                (ViewConfiguration.getPressedStateDuration() shr 16) + 20,
                "",
                7 - Color.blue(0),
                true,
                userHolder
            )
            // The decoded text is a property or environment name, not the user itself; if neither
            // exists the user is an empty string.
            val proxyUser = getValue((userHolder[0] as String).intern())
            val complexToFloat = TypedValue.complexToFloat(0)
            val passwordHolder = arrayOfNulls<Any>(1)
            decodeString(
                91 - TextUtils.getOffsetBefore("", 0),
                20 - TextUtils.indexOf("", "", 0, 0),
                "",
                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 7,
                true,
                passwordHolder
            )
            val proxyPassword = getValue((passwordHolder[0] as String).intern())
            // OkHttp invokes this on a proxy authentication challenge; because it always returns a
            // request, it offers the same credentials on every challenge it receives.
            val authenticator = Authenticator { _, response ->
                offset = (cursor + 9) % 128
                // Produces a "Basic" credential from the user and password joined by a colon and
                // Base64-encoded.
                val credential = Credentials.basic(proxyUser, proxyPassword)
                val requestBuilder = response.request.newBuilder()
                val headerHolder = arrayOfNulls<Any>(1)
                decodeString(
                    117 - ExpandableListView.getPackedPositionType(0L),
                    19 - Color.blue(0),
                    "",
                    8 - KeyEvent.getModifierMetaStateMask().toByte(),
                    true,
                    headerHolder
                )
                // header replaces any existing value of that name rather than adding a second one,
                // so retries do not stack headers.
                val request = requestBuilder.header((headerHolder[0] as String).intern(), credential).build()
                offset = (cursor + 111) % 128
                request
            }
            // InetSocketAddress tries to resolve the host name when constructed and rejects a port
            // outside 0 to 65535 with IllegalArgumentException.
            this.proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress(host, proxyPort))).proxyAuthenticator(authenticator)
            return this
        }
        val i = cursor + 107
        val i1 = i % 128
        offset = i1
        cursor = (i1 + 69) % 128
        return this
    }

    /**
     * When debug is false the interceptor is still added but at level NONE, so it passes traffic
     * through without logging.
     */
    fun OkHttpClient.Builder.applyLogging(
        debug: Boolean
    ): OkHttpClient.Builder {
        val loggingInterceptor = HttpLoggingInterceptor()

        if (!debug) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
            cursor = (offset + 111) % 128
        } else {
            val i = offset + 61
            cursor = i % 128
            if (i % 2 != 0) {
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS)
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                throw NullPointerException()
            }
            // HEADERS is immediately overwritten, so the effective level is BODY, which logs
            // headers and bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS)
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        }

        // As a network interceptor it sees each request as it goes to the network, including
        // follow-ups such as authenticated retries.
        this.addNetworkInterceptor(loggingInterceptor)
        return this
    }

    private fun initKeys() {
        keyBytes = byteArrayOf()
        seed = 82
    }

    private fun initSalt() {
        salt = -1325317142
    }

    // Decodes an obfuscated string into result[0]; the per-char transform and the
    // index step are looked up reflectively and cached by id
    private fun decodeString(
        base: Int,
        length: Int,
        encoded: String?,
        rotation: Int,
        reverse: Boolean,
        result: Array<Any?>
    ) {
        val i2 = nextState + 91
        prevState = i2 % 128
        if (i2 % 2 != 0) {
            throw NullPointerException()
        }
        val chars = encoded?.toCharArray()
        // The loop never advances decodeState.offset itself; the second reflective method receives
        // decodeState and must move offset forward, or the loop would not end.
        val decodeState = DecodeState()
        var decoded = CharArray(length)
        decodeState.offset = 0
        while (decodeState.offset < length) {
            val index = decodeState.offset
            // decodeState.proxyPort holds the current source character for the reflective step.
            decodeState.proxyPort = chars!![index]
            // Adds base to the character code and truncates to 16 bits; for example base 116 and
            // code 10 give code 126.
            val shifted = (base + decodeState.proxyPort.code).toChar()
            decoded[index] = shifted
            val key = salt
            val charValue: Char
            try {
                val cache = ReflectiveResourceLoader.cache
                // The Method is looked up only when the cache has no entry for this id; later
                // characters and later calls reuse it.
                var method = cache[938603976]
                if (method == null) {
                    val classId = 1173 - AndroidCharacter.getMirror('0').code
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val loadedClass = ReflectiveResourceLoader.loadClass(
                        classId,
                        ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar(),
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 47
                    ) as Class<*>
                    val b1: Byte = 0
                    val b2 = (b1 + 1).toByte()
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeMethodName(b1.toShort(), b2, (-b2).toShort(), nameHolder)
                    // getMethod finds a public method taking two ints; invoking it with a null
                    // receiver requires it to be static.
                    method = loadedClass.getMethod(
                        nameHolder[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    cache[938603976] = method
                }
                // The result is cast to Char, so the loaded method must return a char.
                charValue = (method as Method).invoke(null, shifted.code, key) as Char
            } catch (e: Throwable) {
                // Unwraps the reflective wrapper so callers see the exception the invoked method
                // threw; a throwable without a cause is rethrown as is.
                throw e.cause ?: e
            }
            // Overwrites the shifted value stored above with the transformed character.
            decoded[index] = charValue
            try {
                val cache = ReflectiveResourceLoader.cache
                // Same cache as the reverse loop uses, so whichever loop runs first loads it and
                // the others reuse it.
                var method = cache[1646242369]
                if (method == null) {
                    val loadedClass = ReflectiveResourceLoader.loadClass(
                        742 - (ViewConfiguration.getScrollBarSize() shr 8),
                        Color.green(0).toChar(),
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 54
                    ) as Class<*>
                    val b1: Byte = 0
                    val b2 = b1
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeMethodName(b1.toShort(), b2, (b2 - 1).toShort(), nameHolder)
                    method = loadedClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                    cache[1646242369] = method
                }
                (method as Method).invoke(null, decodeState, decodeState)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val i3 = nextState + 111
            prevState = i3 % 128
        }
        // Rotates left by rotation places: with length 5 and rotation 2, "abcde" becomes "cdeab".
        // A rotation above length makes arraycopy throw.
        if (rotation > 0) {
            decodeState.shift = rotation
            val tempCharArray = CharArray(length)
            System.arraycopy(decoded, 0, tempCharArray, 0, length)
            val shift = decodeState.shift
            System.arraycopy(tempCharArray, 0, decoded, length - shift, shift)
            val shift2 = decodeState.shift
            System.arraycopy(tempCharArray, shift2, decoded, 0, length - shift2)
        }
        // Each pass again relies on the reflective call to advance decodeState.offset.
        if (reverse) {
            val finalCharArray = CharArray(length)
            decodeState.offset = 0
            while (decodeState.offset < length) {
                val index = decodeState.offset
                val i3 = prevState + 49
                nextState = i3 % 128
                if (i3 % 2 == 0) {
                    finalCharArray[index] = decoded[length + index - 0]
                    try {
                        val cache = ReflectiveResourceLoader.cache
                        var method = cache[1646242369]
                        if (method == null) {
                            val classId = 742 - KeyEvent.keyCodeFromString("")
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val loadedClass = ReflectiveResourceLoader.loadClass(
                                classId,
                                (1 - (if (currentThreadTimeMillis < -1L) -1
                                else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                                TextUtils.getTrimmedLength("") + 54
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2 = b1
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeMethodName(b1.toShort(), b2, (b2 - 1).toShort(), nameHolder)
                            method = loadedClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                            cache[1646242369] = method
                        }
                        (method as Method).invoke(null, decodeState, decodeState)
                        continue
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Mirrors the index: with length 4, index 0 takes decoded[3] and index 3 takes
                // decoded[0].
                finalCharArray[index] = decoded[length - index - 1]
                try {
                    val cache = ReflectiveResourceLoader.cache
                    var method = cache[1646242369]
                    if (method == null) {
                        val classId = 742 - TextUtils.indexOf("", "", 0, 0)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val loadedClass = ReflectiveResourceLoader.loadClass(
                            classId,
                            (1 - (if (zoomControlsTimeout < 0L) -1
                            else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                            54 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2 = b1
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeMethodName(b1.toShort(), b2, (b2 - 1).toShort(), nameHolder)
                        method = loadedClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        cache[1646242369] = method
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            decoded = finalCharArray
        }
        // A fresh String is built from the final char array and handed back through result[0].
        result[0] = String(decoded)
    }

    // Builds a method name into result[0] from keyBytes, starting at the given position
    private fun decodeMethodName(count: Short, start: Byte, position: Short, result: Array<Any?>) {
        // The first read from source uses position plus 5, because index is incremented before
        // each read.
        var index = position + 4
        val source = keyBytes
        // count 0 yields a single byte, which is written before any read of keyBytes, so source is
        // then never indexed.
        val length = count * 2 + 1
        var value = 70 - start * 3
        val bytes = ByteArray(length)
        var written = 0
        // A null keyBytes replaces the starting value with length plus index before the first byte
        // is written.
        if (source == null) {
            value = length + index
        }
        while (true) {
            // toByte keeps only the low 8 bits, so the running sum wraps modulo 256.
            bytes[written] = value.toByte()
            if (++written == length) {
                // Each byte becomes the char with the same code
                result[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            index++
            value = source!![index] + value
        }
    }
}
