/*
 * Runs the enrollment and authentication steps of a card display controller, choosing at each step
 * between a crypto client token held in SymbolCache, an optional enrollment config and network
 * calls through the enrollment and authentication remotes. Most branches depend on
 * hasCryptoClient: with a token the steps only log, and without one they store data or call a
 * remote and pass the response to the request builder. saveCryptoToken writes under the same
 * crypto client id that getCryptoToken reads. Log texts and one header name are built at run time
 * by decode, which calls static methods found by reflection and cached by id.
 */
package com.pelvinex.mobileEnablement.displayCard.sync

import com.pelvinex.mobileEnablement.displayCard.cache.CardDisplayListener
import com.pelvinex.mobileEnablement.displayCard.cache.SymbolCache
import com.pelvinex.mobileEnablement.displayCard.cache.TokenType
import com.pelvinex.mobileEnablement.displayCard.service.CardCheckerFactory
import com.pelvinex.mobileEnablement.displayCard.service.CardDisplayController
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.remote.DeviceAuthenticationGateway
import com.pelvinex.mobileEnablement.displayCard.remote.DeviceAuthenticationRemote
import com.pelvinex.mobileEnablement.displayCard.remote.DeviceEnrollmentRemote
import com.pelvinex.mobileEnablement.displayCard.text.StringDecryptor
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationDetails
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationRequest
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollRequest
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollResponse
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.utils.asSuccess
import com.pelvinex.mobileEnablement.service.utils.unwrap
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

class DeviceEnrollmentManager(
    private val environmentConfiguration: EnvironmentConfiguration,
    private val requestBuilder: DeviceEnrollManager,
    private val enrollmentRemote: DeviceEnrollmentRemote,
    private val authenticationGateway: DeviceAuthenticationGateway,
    private val authenticationRemote: DeviceAuthenticationRemote,
    private val enrollmentConfig: CardCheckerFactory.EnrollmentConfig?
) : CardDisplayController {

    init {
        // Runs once per instance, before any method here can be called. Without a config the
        // StringDecryptor provider is left unchanged.
        enrollmentConfig?.let { StringDecryptor.setProvider(it.provider()) }
    }

    override suspend fun onEnrollmentEvent(
        tokenToken: String,
        tokenPayload: String,
        expirationEpochSeconds: String,
        refreshTokenId: String,
        isERPD: String
    ) {
        Logger.log(decode(195, 24, "", 20, false).intern())

        // With no cached token, including when the lookup throws, the event data goes to the
        // request builder and the method returns before the second log line.
        if (!hasCryptoClient()) {
            requestBuilder.storeEnrollmentData(
                tokenToken,
                tokenPayload,
                expirationEpochSeconds,
                refreshTokenId,
                isERPD
            )
            return
        }

        Logger.log(decode(191, 56, "", 11, true).intern())
    }

    override suspend fun enrollDevice(
        deviceFingerprint: String,
        vmid: String
    ) {
        Logger.log(decode(199, 14, "", 5, false).intern())

        // A cached crypto token takes precedence over the enrollment config, and the network
        // enrollment only runs when neither is present.
        if (hasCryptoClient()) {
            Logger.log(decode(190, 47, "", 4, true).intern())
        } else if (enrollmentConfig != null) {

        } else {
            val enrollRequest: DeviceEnrollRequest = requestBuilder.createEnrollRequest(deviceFingerprint, vmid)
            val enrollResponse = enrollmentRemote.enroll(enrollRequest)
            // If the unwrapped result is not a DeviceEnrollResponse, the cast throws
            // ClassCastException to the caller and handleEnrollResponse is not reached.
            val deviceEnrollResponse = enrollResponse.unwrap() as DeviceEnrollResponse
            requestBuilder.handleEnrollResponse(deviceEnrollResponse)
        }
    }

    override suspend fun fetchAuthenticationDetails() {
        val response = authenticationRemote.fetchDetails()
        val deviceAuthenticationDetails = response.unwrap() as DeviceAuthenticationDetails

        // Stores the fetched token as a DEVICE-type listener under the crypto client id, where
        // later hasCryptoClient checks read it.
        saveCryptoToken(
            CardDisplayListener(
                accessToken = deviceAuthenticationDetails.accessToken,
                expiresIn = deviceAuthenticationDetails.expiresIn,
                tokenType = TokenType.DEVICE
            )
        )
    }

    override suspend fun authenticateDevice(
        refreshPassword: Boolean,
    ) {

        // Unlike enrollDevice, this method checks the config before the cached token, so with a
        // config no request is sent even if a token exists.
        if (enrollmentConfig != null) {
            requestBuilder.storeAuthToken(enrollmentConfig.authToken())
        } else {

            if (hasCryptoClient()) {
                Logger.log(decode(191, 51, "", 14, true).intern())
            } else {
                // The timestamp is the wall-clock time in milliseconds at the moment the request
                // is built.
                val authRequest: DeviceAuthenticationRequest = requestBuilder.buildAuthenticationRequest(
                    useGlobalPartner = false,
                    timestamp = System.currentTimeMillis()
                )

                val authResponse = authenticationGateway.authenticate(authRequest)
                val authSuccess = authResponse.asSuccess()

                val headers: Headers = authSuccess.headers
                
                // A response header, named by a decoded string, is passed as isTicket together
                // with the result cast to DeviceAuthenticationDetails.
                requestBuilder.completeAuthentication(
                    isTicket = headers.get(decode(198, 20, "", 6, true).intern()),
                    details = authSuccess.result as DeviceAuthenticationDetails
                )

                Logger.log(decode(183, 9, "", 8, true).intern() + authSuccess.statusCode)
            }
        }
    }


    private fun getCryptoToken(): CardDisplayListener? {
        return try {
            // Any exception from the lookup or the listener read is swallowed and reported as
            // null, so a failing cache is treated the same as having no crypto client.
            SymbolCache.lookup(environmentConfiguration.cryptoClientId).cardListener()
        } catch (e: Exception) {
            null
        }
    }


    override fun saveCryptoToken(token: CardDisplayListener) {
        SymbolCache.lookup(environmentConfiguration.cryptoClientId)
            .cardListener(token)
    }

    private fun hasCryptoClient(): Boolean = getCryptoToken() != null

    companion object {
        /**
         * These ids are keys into ReflectiveResourceLoader.methodCache. Each id must always be
         * used with the same class and parameter types, because the first resolution is reused.
         */
        private const val CHAR_KEY = -1325317192
        private const val TRANSFORM_METHOD_ID = 938603976
        private const val ADVANCE_METHOD_ID = 1646242369
        private val NAME_KEY: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string through reflectively resolved per-character transforms.
        private fun decode(offset: Int, length: Int, encoded: String, rotation: Int, reverse: Boolean): String {
            val source = encoded.toCharArray()
            val state = DecodeState()
            var chars = CharArray(length)
            state.index = 0
            // The loop never increments the index itself. It relies on the advance call moving
            // state.index forward, and it would not end without that call.
            while (state.index < length) {
                val position = state.index
                state.current = source[position]
                chars[position] = (offset + state.current.code).toChar()
                chars[position] = callCached(
                    TRANSFORM_METHOD_ID, 1125, '\u0000', 47, 0,
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!),
                    chars[position].code, CHAR_KEY
                ) as Char
                callCached(
                    ADVANCE_METHOD_ID, 742, '\u0000', 54, 1,
                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    state, state
                )
            }
            // Rotates left: the first rotation chars move to the end. For example, with length 5
            // and rotation 2, abcde becomes cdeab. Rotation must not exceed length, or arraycopy
            // throws.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
            }
            if (reverse) {
                val reversed = CharArray(length)
                // The index is reset because the first loop left it at length. The advance call
                // again steps it on each pass.
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    callCached(
                        ADVANCE_METHOD_ID, 742, '\u0000', 54, 1,
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        state, state
                    )
                }
                chars = reversed
            }
            return String(chars)
        }

        // Resolves a static method once, caches it and invokes it, rethrowing the underlying cause.
        private fun callCached(
            id: Int,
            classId: Int,
            classKey: Char,
            classSalt: Int,
            nameSeed: Byte,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            try {
                val cache = ReflectiveResourceLoader.methodCache
                // On the first call for an id, the owner class is loaded and its public method is
                // looked up by a generated name and the given parameter types. Later calls skip
                // both steps and reuse the cached Method.
                var method: Any? = cache[id]
                if (method == null) {
                    val owner = ReflectiveResourceLoader.loadClass(classId, classKey, classSalt) as Class<*>
                    method = owner.getMethod(methodName(0, 0, nameSeed), *parameterTypes)
                    cache[id] = method
                }
                // A null receiver means the resolved method must be static.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps exceptions from the target in InvocationTargetException, so
                // rethrowing the cause surfaces the original error. A throwable without a cause is
                // rethrown as is.
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from the key bytes.
        private fun methodName(start: Int, lengthSeed: Byte, valueSeed: Byte): String {
            var keyIndex = 4 - start * 3
            // With start 0, as callCached passes, the key index begins at 4. With lengthSeed 0 the
            // name is one byte of valueSeed*3+67 (nameSeed 0 gives 67), and the loop breaks before
            // reading the key.
            val length = lengthSeed * 4 + 1
            val key = NAME_KEY
            var value = valueSeed * 3 + 67
            val buf = ByteArray(length)
            val last = length - 1
            // With a null key, the first byte comes from the length and key index instead, and the
            // index advances past that slot.
            if (key == null) {
                value = last - keyIndex
                keyIndex++
            }
            var position = 0
            while (true) {
                buf[position] = value.toByte()
                if (position == last) break
                // Each following byte is the previous value minus the next key byte, truncated to
                // a byte when stored.
                value -= key!![keyIndex]
                keyIndex++
                position++
            }
            // ISO_8859_1 maps each byte to exactly one char, so the name has length chars.
            return String(buf, Charsets.ISO_8859_1)
        }
    }

}
