/*
 * Takes a device through enrollment and authentication with a remote service. It builds an enroll
 * request around a device key pair and records the identifiers the service returns. It then builds
 * a signed assertion that carries a fresh agreement public key and key-derivation parameters.
 * Finally it verifies the returned ticket and authentication data and stores the resulting token.
 * Every step reads and writes one EnrollmentState, so the calls must run in order:
 * createEnrollRequest or storeEnrollmentData, then handleEnrollResponse, then
 * buildAuthenticationRequest, then completeAuthentication. Each time identifiers change,
 * StringDecryptor is given new SessionCredentials, and literal texts come from decodeString
 * reading slices of a char table.
 */
package com.pelvinex.mobileEnablement.displayCard.sync

import com.google.gson.Gson

import com.nimbusds.jose.JOSEException
import com.pelvinex.mobileEnablement.displayCard.cache.CardCacheKey
import com.pelvinex.mobileEnablement.displayCard.cache.CardDisplayListener
import com.pelvinex.mobileEnablement.displayCard.cache.SymbolCache
import com.pelvinex.mobileEnablement.displayCard.cache.TokenType
import com.pelvinex.mobileEnablement.displayCard.crypto.CipherState
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import com.pelvinex.mobileEnablement.displayCard.jose.JoseCrypto
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.text.CardEntry
import com.pelvinex.mobileEnablement.displayCard.text.StringDecryptor
import com.pelvinex.mobileEnablement.dms.model.AgreementPartyKey
import com.pelvinex.mobileEnablement.dms.model.CryptoClaimSet
import com.pelvinex.mobileEnablement.dms.model.DerivationKeyMethod
import com.pelvinex.mobileEnablement.dms.model.DerivationKeyMethodParts
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationDetails
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationRequest
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollRequest
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollResponse
import com.pelvinex.mobileEnablement.dms.model.Jwk
import com.pelvinex.mobileEnablement.dms.model.KeyEstablishmentParameters
import com.pelvinex.mobileEnablement.dms.model.ServiceProviderKeys
import com.pelvinex.mobileEnablement.dms.model.SoftwareStatementClaimset
import com.pelvinex.mobileEnablement.dms.model.SubjectKey
import com.pelvinex.mobileEnablement.dms.model.TenancyContext
import com.pelvinex.mobileEnablement.dms.model.Ueba
import com.pelvinex.mobileEnablement.dms.model.UebaSource
import com.pelvinex.mobileEnablement.dms.security.AuthToken
import com.pelvinex.mobileEnablement.dms.security.CryptoException
import com.pelvinex.mobileEnablement.dms.security.EncryptedMessageService
import com.pelvinex.mobileEnablement.dms.security.MessageSigner
import com.pelvinex.mobileEnablement.dms.security.SecurityService
import com.pelvinex.mobileEnablement.dms.security.SessionCredentials
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileEnablement.service.utils.decodeFromBase64String
import com.pelvinex.mobileEnablement.service.utils.encodeToBase64String
import com.pelvinex.mobileEnablement.service.utils.encodeToBase64Url
import com.pelvinex.mobileFoundation.dataProvider.Logger

import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.interfaces.ECPublicKey
import java.text.ParseException
import java.util.UUID

import com.nimbusds.jose.jwk.KeyUse

/**
 * Each instance keeps its own EnrollmentState, so the whole enroll-and-authenticate sequence must
 * run on the same instance for later steps to find the values earlier steps stored.
 */
class DeviceEnrollManager(
    private val environmentConfiguration: EnvironmentConfiguration
) {

    /**
     * The service agreement key is parsed from configuration JSON once, at construction. Its kid,
     * x and y are used later to build the ECDH public key and the responder reference. Gson throws
     * on malformed JSON, so a bad configuration fails here before any method runs.
     */
    private val agreementKey = Gson().fromJson(environmentConfiguration.keyAgreementJson, Jwk::class.java)
    /**
     * The service authenticity key supplies the P-256 coordinates that isVerified uses to check
     * the ticket signature.
     */
    private val authenticityKey = Gson().fromJson(environmentConfiguration.keyAuthenticityJson, Jwk::class.java)
    /**
     * Fields start null and are filled by the step that produces them. Any later step that needs a
     * field which is still null throws instead of continuing.
     */
    private var state = EnrollmentState()

    // ── Builds a fresh enroll request including generated key pair ─────────────
    fun createEnrollRequest(clientId: String, clientKey: String?): DeviceEnrollRequest {
        // The primary pair is the long-term device pair. Its encoded public and private halves are
        // kept in base64 in accessKey and deviceId, and buildAuthenticationRequest decodes them to
        // rebuild the pair that signs the assertion.
        val keyPair = SecurityService.factory.implementation.getPrimaryKeyPair()
        state.accessKey = encodeToBase64String(keyPair.public.encoded)
        state.deviceId = encodeToBase64String(keyPair.private.encoded)
        // The request id feeds computeRequestHash, whose output becomes subjectAlias, so every
        // call produces a different alias.
        val requestId = createRequestId()

        // subjectKeys carries only the device public key's coordinates. serviceProviderKeys lists
        // the agreement entry first and the authenticity entry second.
        return DeviceEnrollRequest(
            productCode = environmentConfiguration.productCode,
            appId = environmentConfiguration.appId,
            subjectAlias = computeRequestHash(requestId),
            subjectEntity = decodeString(6964, 12, 61),
            manufacturerModel = clientId,
            subjectKeys = listOf(buildSubjectKey(keyPair)),
            serviceProviderKeys = listOf(buildAgreementProviderKeys(), buildAuthenticityProviderKeys()),
            clientId = clientKey
        )
    }

    // ── Persists enrollment data ──────────────────────────────────────────────
    fun storeEnrollmentData(
        clientId: String,
        programId: String,
        userKey: String,
        deviceId: String,
        dfpId: String?
    ) {
        Logger.log(decodeString(16432, 35, 588) + userKey)
        // Restores state from stored values and overwrites anything set by createEnrollRequest or
        // handleEnrollResponse. The parameters map crosswise: clientId goes to subjectId,
        // programId to clientId, userKey to accessKey, and dfpId to appInstanceId.
        state.subjectId = clientId
        state.clientId = programId
        state.accessKey = userKey
        state.deviceId = deviceId
        state.appInstanceId = dfpId
        // The decryption provider is replaced at once, so later string decryption uses the
        // restored identifiers without waiting for authentication.
        StringDecryptor.setProvider(
            SessionCredentials(
                cardToken = CardEntry(clientId, programId, dfpId),
                accessKey = userKey,
                programId = deviceId
            )
        )
    }

    // ── Persists the resolved auth token and seeds the cache ──────────────────
    fun storeAuthToken(authToken: AuthToken) {
        // The four key sections become a CardCacheKey. An EncryptedMessageService built from that
        // key and the token is stored in SymbolCache under the configured crypto client id.
        state.jwkHolder = authToken
        val key = CardCacheKey(authToken.key.sectionOne, authToken.key.sectionTwo, authToken.key.sectionThree, authToken.key.sectionFour)
        SymbolCache.store(EncryptedMessageService(key, authToken), environmentConfiguration.cryptoClientId)
    }

    // ── Handles the initial device enroll response ────────────────────────────
    fun handleEnrollResponse(response: DeviceEnrollResponse) {
        val subjectId = response.subjectId
        // A non-empty clientId from the service replaces appInstanceId. A null or empty value
        // keeps whatever was stored before.
        response.clientId?.let { if (it.isNotEmpty()) state.appInstanceId = it }
        // Only the first subject key is read. An empty list or a missing kid throws before
        // subjectId and clientId are changed, although appInstanceId may already have been updated
        // by the line above.
        if (response.subjectKeys.isEmpty()) throw Exception(decodeString(0, 27, 636))
        val tempKey = response.subjectKeys[0].jwk.kid ?: throw Exception(decodeString(0, 52, 690))
        // The returned kid becomes state.clientId, which buildAuthenticationRequest passes to
        // JoseCrypto.sign.
        state.subjectId = subjectId
        state.clientId = tempKey
        Logger.log(decodeString(33172, 27, 663) + subjectId + " " + tempKey)

        val userKey = state.accessKey
        val deviceId = state.deviceId
        val appInstanceId = state.appInstanceId
        // Credentials are refreshed only when both key strings exist, that is after
        // createEnrollRequest or storeEnrollmentData has run. Otherwise the new identifiers are
        // stored but the decryption provider is left unchanged.
        if (userKey != null && deviceId != null) {
            StringDecryptor.setProvider(
                SessionCredentials(
                    cardToken = CardEntry(subjectId, tempKey, appInstanceId),
                    accessKey = userKey,
                    programId = deviceId
                )
            )
        }
    }

    // ── Builds the authenticate request from a signed claim set ───────────────
    fun buildAuthenticationRequest(useGlobalPartner: Boolean, timestamp: Long): DeviceAuthenticationRequest {
        // Only CryptoException is converted into IllegalArgumentException. The missing-state
        // exceptions thrown below pass through unchanged.
        try {
            val subjectId = state.subjectId ?: throw Exception(decodeString(58069, 32, 73))
            val clientId = state.clientId ?: throw Exception(decodeString(0, 35, 105))
            val appInstanceId = state.appInstanceId
            // The value derived from clientId is reused further down as the signing argument to
            // signWithKeyPair and is also logged there.
            val signature = JoseCrypto.sign(clientId)
            val security = SecurityService.factory

            // Fresh agreement key pair for this request
            val agreementKeyPair = security.implementation.getSecondaryKeyPair()
            // Both halves are saved so completeAuthentication can rebuild this pair and derive the
            // shared secret. A second call overwrites them, so only the response to the most
            // recent request can be completed.
            state.publicKeyBase64 = encodeToBase64String(agreementKeyPair.public.encoded)
            state.privateKeyBase64 = encodeToBase64String(agreementKeyPair.private.encoded)
            // The initiator JWK carries the new pair's x and y. The responder entry refers to the
            // service agreement key only by its kid.
            val agreementPublicKey = JoseCrypto.publicKeyCoordinates(agreementKeyPair.public as ECPublicKey)
            val initiatorJwk = Jwk(
                kty = decodeString(22613, 2, 140),
                crv = decodeString(0, 5, 142),
                x = agreementPublicKey.getX(),
                y = agreementPublicKey.getY()
            )
            val initiatorKey = AgreementPartyKey(initiatorLabel = decodeString(54353, 9, 147), jwk = initiatorJwk)
            val responderJwk = Jwk(kid = agreementKey.kid)
            val responderKey = AgreementPartyKey(
                initiatorLabel = decodeString(37614, 6, 156),
                kid = decodeString(0, 5, 162),
                jwk = responderJwk
            )
            val keyEstablishmentParams = buildKeyEstablishmentParameters(initiatorKey, responderKey)

            // Each of the four derivation parts pairs two texts with the value 256, and they are
            // passed to DerivationKeyMethod in this order.
            val firstKeyPart = DerivationKeyMethodParts(
                decodeString(30546, 23, 167),
                decodeString(0, 1, 190),
                256
            )
            val secondKeyPart = DerivationKeyMethodParts(
                decodeString(0, 12, 191),
                decodeString(58755, 1, 203),
                256
            )
            val thirdKeyPart = DerivationKeyMethodParts(
                decodeString(54334, 21, 204),
                decodeString(0, 1, 225),
                256
            )
            val fourthKeyPart = DerivationKeyMethodParts(
                decodeString(0, 24, 226),
                decodeString(61293, 1, 250),
                256
            )

            // Sixteen SecureRandom bytes give each request its own nonce, so two requests built
            // with the same timestamp still differ in this field.
            val saltBytes = ByteArray(16)
            SecureRandom().nextBytes(saltBytes)
            val salt = encodeToBase64Url(saltBytes)
            val derivationKeyMethod = DerivationKeyMethod(
                alg = decodeString(0, 15, 251),
                opProfile = decodeString(0, 57, 266),
                nonce = salt,
                derivationKeyMethodPartsList = arrayListOf(firstKeyPart, secondKeyPart, thirdKeyPart, fourthKeyPart),
                representationStyle = decodeString(0, 5, 323)
            )

            val tenancyContext = TenancyContext(
                tenantId = environmentConfiguration.productCode,
                environment = appInstanceId,
                projectId = environmentConfiguration.appId
            )
            // A Ueba entry is attached only when a DFP session id is configured. Otherwise uebas
            // is null.
            val dfpId = if (environmentConfiguration.isDfpSessionIdNotDefined) null else {
                listOf(Ueba(UebaSource.THREAT_METRIX, environmentConfiguration.dfpSessionId))
            }
            val softwareClaimset = SoftwareStatementClaimset(
                softwareId = environmentConfiguration.softwareId,
                softwareVersion = environmentConfiguration.softwareVersion,
                tenancyContext = tenancyContext,
                uebas = dfpId
            )
            val audience = arrayOf(decodeString(22768, 20, 328))
            // The claim times are in seconds. For example, timestamp 1000123 ms gives iat and nbf
            // 1000 and exp 1059, so the assertion is valid for 59 seconds, while jti keeps the
            // full millisecond value as text.
            val issuedAt = timestamp / 1000L
            val claimSet = CryptoClaimSet(
                issKnd = decodeString(0, 15, 348),
                aud = audience,
                iat = issuedAt,
                exp = timestamp / 1000L + 59L,
                nbf = issuedAt,
                jti = timestamp.toString(),
                iss = subjectId,
                keyEstablishmentParameters = keyEstablishmentParams,
                derivationKeyMethod = derivationKeyMethod,
                softwareStatementClaimset = softwareClaimset
            )

            val claimSetJson = JsonUtil.convertObjectToJson(claimSet)
            val accessKey = state.accessKey ?: throw Exception(decodeString(25784, 25, 363))
            val deviceId = state.deviceId ?: throw Exception(decodeString(0, 26, 388))
            // The long-term device pair is rebuilt from the stored strings, with the private half
            // first and the public half second. This pair, not the agreement pair, signs the claim
            // set.
            val pair = security.implementation.rebuildKeyPair(decodeFromBase64String(deviceId), decodeFromBase64String(accessKey))
            Logger.log(decodeString(0, 11, 414) + signature)
            val jwe = JoseCrypto.signWithKeyPair(pair, signature, claimSetJson)
            // useGlobalPartner only chooses which responseType text is sent. The assertion is the
            // same either way.
            val requesterId = if (!useGlobalPartner) decodeString(0, 43, 425) else decodeString(0, 21, 468)
            return DeviceAuthenticationRequest(
                responseType = requesterId,
                assertion = jwe,
                grantType = decodeString(10305, 5, 489)
            )
        } catch (error: CryptoException) {
            // The failure is logged and rethrown with the CryptoException kept as its cause, so
            // callers see one exception type for all crypto errors in this method.
            Logger.log(decodeString(14127, 48, 494) + error)
            throw IllegalArgumentException(decodeString(0, 46, 542), error)
        }
    }

    // ── Completes authentication after the final authenticate response ─────────
    fun completeAuthentication(isTicket: String?, details: DeviceAuthenticationDetails) {
        // The four identifiers are checked before the ticket, so a caller missing enrollment data
        // gets that error even when the ticket is also absent.
        val subjectId = state.subjectId ?: throw Exception(decodeString(58069, 32, 73))
        val clientId = state.clientId ?: throw Exception(decodeString(0, 35, 105))
        val accessKey = state.accessKey ?: throw Exception(decodeString(25784, 25, 363))
        val deviceId = state.deviceId ?: throw Exception(decodeString(0, 26, 388))
        val appInstanceId = state.appInstanceId
        if (isTicket == null) throw Exception(decodeString(613, 39, 742))
        // A ticket that parses but fails verification is treated the same way as a null ticket:
        // the method throws and nothing is stored.
        if (!isVerified(isTicket)) throw Exception(decodeString(10703, 27, 781))
        // These are the agreement pair halves saved by the latest buildAuthenticationRequest.
        // Without that call the method throws here.
        val publicKeyBase64 = state.publicKeyBase64 ?: throw Exception(decodeString(0, 34, 808))
        val privateKeyBase64 = state.privateKeyBase64 ?: throw Exception(decodeString(44202, 35, 842))

        val service = SecurityService.factory
        val pair = service.implementation.rebuildKeyPair(decodeFromBase64String(privateKeyBase64), decodeFromBase64String(publicKeyBase64))

        // details.appInstanceId serves as the request id. Its bytes are the derivation input, and
        // the same string is passed to parseKeyMaterial and verifyAuthData.
        val xRequestId = details.appInstanceId
        Logger.log(decodeString(0, 14, 877) + xRequestId)
        val implementation = service.implementation
        // ECDH combines the device's per-request private key with the service agreement public
        // key. The !! turns a null secret into a NullPointerException instead of carrying it into
        // derivation.
        val sharedSecret = implementation.deriveSecret(pair.private, getAgreementPublicKey())!!
        val keys = service.implementation.parseKeyMaterial(JoseCrypto.deriveKey(sharedSecret, xRequestId.toByteArray()), xRequestId)

        // The fourth section of the derived key material, together with the agreement pair, checks
        // authData. This ties the response to the key exchange of the request.
        val isClientKeyVerified = service.implementation.verifyAuthData(
            details.authData, xRequestId, keys.sectionFour, pair
        )

        Logger.log(decodeString(5981, 24, 891) + isClientKeyVerified)

        // The token is stored, and SymbolCache seeded, only after authData has been verified.
        if (!isClientKeyVerified) throw Exception(decodeString(52531, 27, 915))

        storeAuthToken(
            AuthToken(
                key = keys,
                subjectId = subjectId,
                clientId = clientId,
                details = CardDisplayListener(
                    accessToken = details.accessToken,
                    expiresIn = details.expiresIn,
                    tokenType = TokenType.DEVICE
                )
            )
        )

        // The provider receives the same identifiers as before, but it is set only after the token
        // has been stored.
        StringDecryptor.setProvider(
            SessionCredentials(
                cardToken = CardEntry(subjectId, clientId, appInstanceId),
                accessKey = accessKey,
                programId = deviceId
            )
        )
    }

    // ── Checks the ticket's signature against the authenticity key ───────────
    fun isVerified(isTicket: String): Boolean {
        try {
            Logger.log(decodeString(29239, 50, 955) + isTicket)
            // Regex.split with limit 0 keeps every piece and trailing empty pieces are dropped.
            // The first piece is split again and its second segment is parsed as a JWS, so a first
            // piece with fewer than two segments throws an index exception, which is not caught
            // here.
            val parts = Regex(decodeString(48230, 1, 1005)).split(isTicket, 0)
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (parts.isEmpty()) throw Exception(decodeString(0, 44, 1006))
            val segments = Regex(decodeString(0, 1, 1050)).split(parts[0], 0)
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val token = com.nimbusds.jose.JWSObject.parse(segments[1])
            // Only ES256 headers are verified against the authenticity key. Any other algorithm
            // returns false without a signature check.
            if (token.header.algorithm == com.nimbusds.jose.JWSAlgorithm.ES256) {
                val verified = token.verify(com.nimbusds.jose.crypto.ECDSAVerifier(buildAuthenticityKey()))
                Logger.log(decodeString(14771, 29, 1051) + verified)
                return verified
            }
            return false
        } catch (error: JOSEException) {
            // JOSE and parse failures are wrapped with the same message, and the original is kept
            // as the cause.
            throw Exception(decodeString(14251, 48, 1080), error)
        } catch (error: ParseException) {
            throw Exception(decodeString(14251, 48, 1080), error)
        }
    }

    /**
     * Builds the P-256 public key from the agreement JWK's base64url coordinates, marked for
     * encryption use. Nimbus errors are rethrown with their cause.
     */
    private fun getAgreementPublicKey(): PublicKey {
        try {
            return com.nimbusds.jose.jwk.ECKey.Builder(com.nimbusds.jose.jwk.Curve.P_256, com.nimbusds.jose.util.Base64URL(agreementKey.x), com.nimbusds.jose.util.Base64URL(agreementKey.y))
                .keyID(agreementKey.kid)
                .keyUse(KeyUse.ENCRYPTION)
                .build()
                .toPublicKey()
        } catch (error: JOSEException) {
            throw Exception(decodeString(0, 60, 0), error)
        }
    }

    /**
     * Builds the authenticity key the same way, marked for signature use, and returns it as an
     * ECKey for ECDSAVerifier.
     */
    private fun buildAuthenticityKey(): com.nimbusds.jose.jwk.ECKey =
        com.nimbusds.jose.jwk.ECKey.Builder(com.nimbusds.jose.jwk.Curve.P_256, com.nimbusds.jose.util.Base64URL(authenticityKey.x), com.nimbusds.jose.util.Base64URL(authenticityKey.y))
            .keyID(authenticityKey.kid)
            .keyUse(KeyUse.SIGNATURE)
            .build()

    /**
     * The provider entry sends only the agreement key's use and kid values, never its coordinates.
     */
    private fun buildAgreementProviderKeys(): ServiceProviderKeys {
        val jwk = Jwk(agreementKey.use, agreementKey.kid)
        return ServiceProviderKeys(decodeString(14614, 13, 942), decodeString(0, 5, 162), jwk)
    }

    /**
     * This builds the authenticity provider entry in the same shape as the agreement entry,
     * differing in the first text and in the key's use and kid values.
     */
    private fun buildAuthenticityProviderKeys(): ServiceProviderKeys {
        val jwk = Jwk(authenticityKey.use, authenticityKey.kid)
        return ServiceProviderKeys(decodeString(0, 12, 191), decodeString(0, 5, 162), jwk)
    }

    /**
     * Exactly one initiator key and one responder key are wrapped in single-element lists.
     */
    private fun buildKeyEstablishmentParameters(
        initiatorKey: AgreementPartyKey,
        responderKey: AgreementPartyKey
    ): KeyEstablishmentParameters =
        KeyEstablishmentParameters(decodeString(0, 7, 1167), listOf(initiatorKey), listOf(responderKey))

    /**
     * Only the public half's coordinates go into the subject key. The private half stays in
     * state.deviceId.
     */
    private fun buildSubjectKey(keyPair: KeyPair): SubjectKey {
        val publicKey = JoseCrypto.publicKeyCoordinates(keyPair.public as ECPublicKey)
        val jwk = Jwk(
            kty = decodeString(22613, 2, 140),
            crv = decodeString(0, 5, 142),
            x = publicKey.getX(),
            y = publicKey.getY()
        )
        return SubjectKey(keyFun = decodeString(0, 12, 191), jwk = jwk)
    }

    /**
     * Removes the characters matched by the decoded text from the UUID string.
     */
    private fun createRequestId(): String =
        UUID.randomUUID().toString().replace(decodeString(0, 1, 60), "")

    private fun computeRequestHash(requestId: String?): String {
        // A null id yields an empty alias without hashing.
        if (requestId == null) return ""
        try {
            val digest = MessageDigest.getInstance(decodeString(0, 7, 1128))
            // The current time is part of the input, so the same external app id and request id
            // still hash differently on each call. The text is converted to bytes with the
            // platform default charset before hashing.
            val input = environmentConfiguration.externalAppId + "" + requestId + System.currentTimeMillis()
            return encodeToBase64Url(digest.digest(input.toByteArray(Charset.defaultCharset())))
        } catch (error: NoSuchAlgorithmException) {
            // A missing digest algorithm is reported as IllegalArgumentException, with the cause
            // kept.
            throw IllegalArgumentException(decodeString(0, 32, 1135), error)
        }
    }

    /**
     * All fields default to null. Being a data class, equality and copy cover every field.
     */
    private data class EnrollmentState(
        var subjectId: String? = null,
        var clientId: String? = null,
        var accessKey: String? = null,
        var deviceId: String? = null,
        var publicKeyBase64: String? = null,
        var privateKeyBase64: String? = null,
        var jwkHolder: MessageSigner? = null,
        var appInstanceId: String? = null
    ) {
        /**
         * Joins a decoded label and each value in declaration order. A null field appears as the
         * text null, including jwkHolder through its toString call.
         */
        override fun toString(): String {
            val prefix = decodeLabel("", 41491)
            val clientIdLabel = decodeLabel("", 56611)
            val accessKeyLabel = decodeLabel("", 8741)
            val deviceIdLabel = decodeLabel("", 28649)
            val publicKeyLabel = decodeLabel("", 37507)
            val privateKeyLabel = decodeLabel("", 20947)
            val jwkHolderLabel = decodeLabel("", 41113)
            val holderText = jwkHolder.toString()
            val appInstanceIdLabel = decodeLabel("", 35729)
            return prefix + subjectId + clientIdLabel + clientId + accessKeyLabel + accessKey +
                deviceIdLabel + deviceId + publicKeyLabel + publicKeyBase64 + privateKeyLabel +
                privateKeyBase64 + jwkHolderLabel + holderText + appInstanceIdLabel + appInstanceId + ""
        }

        private companion object {
            /**
             * LABEL_KEY is combined with a second constant in decodeLabel, and the resulting mask
             * is applied to every decoded value.
             */
            private const val LABEL_KEY = 5625770711069631773L
            private val methodNameTable = byteArrayOf()

            // Decodes an encoded label through the reflectively loaded cipher steps
            private fun decodeLabel(encoded: String, key: Int): String {
                val chars = encoded.toCharArray()
                val cipher = CipherState()
                cipher.key = key
                val length = chars.size
                val values = LongArray(length)
                cipher.position = 0
                // The loop ends only after advanceCipher has moved cipher.position to the end,
                // because position is never changed in this method.
                while (cipher.position < chars.size) {
                    val position = cipher.position
                    val value = unwrapCause {
                        // The Method is looked up once and then cached under a fixed id in
                        // ReflectiveResourceLoader.methodCache, so later calls skip class loading
                        // and getMethod.
                        var method = ReflectiveResourceLoader.methodCache[1117257377]
                        if (method == null) {
                            val type = ReflectiveResourceLoader.loadClass(796, Char(0), 47) as Class<*>
                            method = type.getMethod(
                                decodeLabelMethodName(0, 0, 0),
                                Int::class.java,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectiveResourceLoader.methodCache[1117257377] = method
                        }
                        (method as Method).invoke(null, chars[position].code, cipher, cipher) as Long
                    }
                    values[position] = value xor (LABEL_KEY xor 0x7e6e585d636d5fdL)
                    advanceCipher(cipher)
                }
                val decoded = CharArray(length)
                // Position is reset before the second pass because the first pass left it at the
                // end of the input.
                cipher.position = 0
                while (cipher.position < chars.size) {
                    val position = cipher.position
                    decoded[position] = values[position].toInt().toChar()
                    advanceCipher(cipher)
                }
                return String(decoded)
            }

            /**
             * Moves cipher.position forward by calling a cached reflective method with the cipher
             * state as both arguments.
             */
            private fun advanceCipher(cipher: CipherState) {
                unwrapCause {
                    var method = ReflectiveResourceLoader.methodCache[-760800439]
                    if (method == null) {
                        val type = ReflectiveResourceLoader.loadClass(2484, Char(0), 47) as Class<*>
                        method = type.getMethod("", Any::class.java, Any::class.java)
                        ReflectiveResourceLoader.methodCache[-760800439] = method
                    }
                    (method as Method).invoke(null, cipher, cipher)
                }
            }

            // Builds a reflective method name from the name table
            private fun decodeLabelMethodName(seedStep: Int, tableStep: Int, lengthStep: Int): String {
                // With all steps zero, tableIndex starts at 3, length is 1 and value is 103. The
                // first iteration stores 103 and returns a one-char string before the table is
                // ever read.
                var tableIndex = 3 - tableStep * 2
                val table = methodNameTable
                val length = lengthStep * 2 + 1
                var value = 103 - seedStep * 2
                val bytes = ByteArray(length)
                val last = length - 1
                var position = 0
                while (true) {
                    tableIndex++
                    bytes[position] = value.toByte()
                    if (position == last) {
                        return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    // The table is read only for names longer than one char. Each later byte is
                    // the previous byte plus the next table entry.
                    val next = table[tableIndex]
                    position++
                    value += next
                }
            }
        }
    }

    companion object {
        /**
         * DECODE_KEY is passed unchanged to the combining method for every char, while the key
         * argument of decodeString varies per call.
         */
        private const val DECODE_KEY = 2439060810774097833L
        private val methodNameTable = byteArrayOf()
        private val encodedChars: CharArray

        /**
         * The encoded table is filled once, when the companion class is first initialised, before
         * any decodeString call.
         */
        init {
            val chars = CharArray(1174)
            // ByteBuffer is big-endian by default, so each pair of bytes becomes one char of the
            // 1174-char table.
            ByteBuffer.wrap("".toByteArray(charset(""))).asCharBuffer().get(chars, 0, 1174)
            encodedChars = chars
        }

        // Decodes a slice of the encoded table through the reflectively loaded cipher steps
        private fun decodeString(key: Int, length: Int, offset: Int): String {
            val index = IndexHolder()
            val values = LongArray(length)
            index.position = 0
            while (index.position < length) {
                val position = index.position
                val charValue = unwrapCause {
                    var method = ReflectiveResourceLoader.methodCache[715478038]
                    if (method == null) {
                        val type = ReflectiveResourceLoader.loadClass(1734, Char(10182), 46) as Class<*>
                        method = type.getMethod(decodeMethodName(0, 0, 0), Int::class.java)
                        ReflectiveResourceLoader.methodCache[715478038] = method
                    }
                    (method as Method).invoke(null, encodedChars[offset + position].code) as Long
                }
                values[position] = unwrapCause {
                    var method = ReflectiveResourceLoader.methodCache[-822956943]
                    if (method == null) {
                        val type = ReflectiveResourceLoader.loadClass(140, Char(36972), 47) as Class<*>
                        method = type.getMethod(
                            "",
                            Long::class.java,
                            Long::class.java,
                            Long::class.java,
                            Int::class.java
                        )
                        ReflectiveResourceLoader.methodCache[-822956943] = method
                    }
                    (method as Method).invoke(null, charValue, position.toLong(), DECODE_KEY, key) as Long
                }
                // The loop ends only once advanceIndex has moved index.position to length.
                advanceIndex(index)
            }
            val chars = CharArray(length)
            index.position = 0
            while (index.position < length) {
                val position = index.position
                // Only the low 16 bits of each combined value are kept as the output char.
                chars[position] = values[position].toInt().toChar()
                advanceIndex(index)
            }
            return String(chars)
        }

        /**
         * Moves index.position forward through a cached reflective method, with the holder passed
         * as both arguments.
         */
        private fun advanceIndex(index: IndexHolder) {
            unwrapCause {
                var method = ReflectiveResourceLoader.methodCache[-1157675660]
                if (method == null) {
                    val type = ReflectiveResourceLoader.loadClass(1031, Char(28157), 47) as Class<*>
                    method = type.getMethod(decodeMethodName(0, 0, 1), Any::class.java, Any::class.java)
                    ReflectiveResourceLoader.methodCache[-1157675660] = method
                }
                (method as Method).invoke(null, index, index)
            }
        }

        // Builds a reflective method name from the name table
        private fun decodeMethodName(tableStep: Int, lengthStep: Int, seed: Int): String {
            val table = methodNameTable
            // With lengthStep 0 the name is one char long, so the loop returns on its first pass
            // without reading the table. Seed 0 gives value 112, used by decodeString, and seed 1
            // gives 121, used by advanceIndex.
            val length = 1 - lengthStep * 4
            var tableIndex = 4 - tableStep * 3
            var value = seed * 9 + 112
            val bytes = ByteArray(length)
            val last = length - 1
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                value += table[tableIndex]
                tableIndex++
            }
        }
    }
}

// Reflective calls report the underlying failure rather than the invocation wrapper
private inline fun <T> unwrapCause(block: () -> T): T =
    try {
        // Method.invoke wraps a thrown exception in InvocationTargetException, so the block's
        // failure is caught here and unwrapped.
        block()
    } catch (error: Throwable) {
        // The cause is rethrown when present, so callers see the real error. An exception with no
        // cause is rethrown as it is.
        throw error.cause ?: error
    }
