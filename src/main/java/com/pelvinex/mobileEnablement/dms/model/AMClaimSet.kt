/*
 * Builds the JSON claim sets of an authenticated message. AMClaimSet holds the registered and
 * request-binding claims, with Auth, Params and ConfirmationClaim nested inside it. Each type with
 * a toString serializes itself through JsonUtil. The @SerializedName labels, not the Kotlin
 * property names, set the JSON keys, so renaming a property leaves the wire form unchanged.
 */
package com.pelvinex.mobileEnablement.dms.model

import com.pelvinex.mobileEnablement.service.JsonUtil
import com.google.gson.annotations.SerializedName as FieldName

// Written from its callers (AuthenticatedMessage): the claim set of an authenticated message, its JSON the signed payload.
class AMClaimSet private constructor(builder: Builder) {
    /**
     * Each property is copied from the builder once, when build calls the private constructor.
     * Changing the builder afterwards leaves scalar fields of a built set unchanged.
     */
    @FieldName("aud") private val aud = builder.aud
    @FieldName("cnf") private val confirmationClaim = builder.confirmationClaim
    @FieldName("authorization") private val authorization = builder.authorization
    @FieldName("query") private val queryParamList = builder.queryParamList
    @FieldName("body") private val body = builder.body
    @FieldName("body_hash") private val bodyHash = builder.bodyHash
    @FieldName("method") private val method = builder.method
    @FieldName("path") private val path = builder.path
    @FieldName("iss") private val iss = builder.iss
    @FieldName("iss_knd") private val issKnd = builder.issKnd
    @FieldName("sub") private val sub = builder.sub
    /**
     * iat and exp are Longs defaulting to 0, so an unset time still serializes as 0. With seconds,
     * an iat of 1000 and a five-minute life give an exp of 1300.
     */
    @FieldName("iat") private val iat = builder.issuedAt
    @FieldName("exp") private val exp = builder.expiry
    @FieldName("nbf") private val nbf = builder.nbf
    @FieldName("jti") private val jti = builder.jti

    /**
     * Serializes the whole set, nested claims included, through Gson's field reflection. The
     * Builder is not a field, so it never appears in the output.
     */
    override fun toString(): String = JsonUtil.convertObjectToJson(this)

    /**
     * Setters return the builder through apply so calls can chain. No setter is required, so build
     * succeeds even with everything unset.
     */
    class Builder {
        internal var aud: Array<String>? = null
        internal var confirmationClaim: ConfirmationClaim? = null
        internal var authorization: Auth? = null
        internal var queryParamList: Params? = null
        internal var body: String? = null
        internal var bodyHash: String? = null
        internal var method: String? = null
        internal var path: String? = null
        internal var iss: String? = null
        internal var issKnd: String? = null
        internal var sub: String? = null
        internal var issuedAt: Long = 0L
        internal var expiry: Long = 0L
        internal var nbf: String? = null
        internal var jti: String? = null

        // The array is stored by reference, so changing it after build also changes the built
        // set's aud.
        fun setAud(aud: Array<String>) = apply { this.aud = aud }
        fun setConfirmationClaim(claim: ConfirmationClaim) = apply { confirmationClaim = claim }
        fun setAuthorization(auth: Auth) = apply { authorization = auth }
        fun setQueryParamList(params: Params) = apply { queryParamList = params }
        fun setBody(body: String) = apply { this.body = body }
        fun setBodyHash(hash: String) = apply { bodyHash = hash }
        // addMethod and addPath replace the previous value; calling either twice keeps only the
        // last value.
        fun addMethod(method: String) = apply { this.method = method }
        fun addPath(path: String) = apply { this.path = path }
        fun setIss(iss: String) = apply { this.iss = iss }
        fun setIssKnd(issKnd: String) = apply { this.issKnd = issKnd }
        fun setSub(sub: String) = apply { this.sub = sub }
        // issuedAt and expiry are not checked against each other, so an expiry earlier than
        // issuedAt still builds.
        fun setIssuedAt(seconds: Long) = apply { issuedAt = seconds }
        fun setExpiry(seconds: Long) = apply { expiry = seconds }
        fun setNbf(nbf: String) = apply { this.nbf = nbf }
        fun setJti(jti: String) = apply { this.jti = jti }
        fun build() = AMClaimSet(this)
    }
}

/** The authorization claim: its scheme and parameters. */
class Auth private constructor(@FieldName("scheme") private val scheme: String?, @FieldName("params") private val params: Params?) {
    /**
     * Writes scheme and params as JSON, with params nested as its own object.
     */
    override fun toString(): String = JsonUtil.convertObjectToJson(this)

    class Builder {
        private var scheme: String? = null
        private var params: Params? = null

        fun setScheme(scheme: String) = apply { this.scheme = scheme }
        fun setParams(params: Params) = apply { this.params = params }
        fun build() = Auth(scheme, params)
    }
}

/** Name/value parameters of a claim (the authorization's, a request's query string). */
class Params private constructor(
    @FieldName("type") private val type: Type,
    @FieldName("include") private val includeType: IncludeType,
    @FieldName("values") private val values: Map<String, String>
) {
    /**
     * Gson writes enum constants by name, so the JSON shows AUTH or QUERY_STRING for type, and
     * NAME_VALUE for include.
     */
    enum class Type { AUTH, QUERY_STRING }

    enum class IncludeType { NAME_VALUE }

    override fun toString(): String = JsonUtil.convertObjectToJson(this)

    class Builder(private val type: Type, private val includeType: IncludeType) {
        // LinkedHashMap keeps insertion order, so values serialize in the order putKeyAndValue was
        // called. A repeated key overwrites its value but keeps its first position.
        private val values = LinkedHashMap<String, String>()

        fun putKeyAndValue(key: String, value: String) = apply { values[key] = value }
        // The builder's own map goes to Params, not a copy, so later putKeyAndValue calls on the
        // same builder also change the built Params.
        fun build() = Params(type, includeType, values)
    }
}

/** The confirmation claim: the app instance and the token (access or refresh, per the hint) the message is bound to. */
class ConfirmationClaim private constructor(
    @FieldName("kid") private val appInstanceId: String,
    @FieldName("token_type_hint") private val tokenTypeHint: String,
    @FieldName("token") private val token: String?
) {
    enum class TokenTypeHint { A, R }

    /**
     * build only forwards the three constructor values. token may be null, while kid and the hint
     * may not. With no toString override, this claim reaches JSON only when nested in AMClaimSet.
     */
    class Builder(private val appInstanceId: String, private val tokenTypeHint: String, private val token: String?) {
        fun build() = ConfirmationClaim(appInstanceId, tokenTypeHint, token)
    }
}
