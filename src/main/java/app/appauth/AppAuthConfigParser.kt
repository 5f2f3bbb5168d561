/*
 * Parses an AppAuth JSON configuration with Moshi and checks the result. Uri fields are read
 * through UriAdapter. The raw JSON text is hashed with SHA-256 and encoded as Base64, and that
 * hash is returned alongside the parsed ConfigurationData in AuthConfigResult.Success. Each
 * failure, whether in parsing, hashing or validation, becomes an AuthConfigResult.Error carrying a
 * message. Validation stops at the first failing check, and every check helper returns null when
 * the value passes or a message string when it fails.
 */
package app.appauth

import android.content.Context
import android.net.Uri
import android.util.Base64
import app.browser.canHandleBrowsableUri
import com.belsavik.mobilebenefits.appauth.config.ConfigurationData
import com.belsavik.mobilebenefits.appauth.config.UriAdapter
import com.squareup.moshi.Moshi
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

@Suppress("CyclomaticComplexMethod")
class AppAuthConfigParser(private val context: Context) {
    /**
     * Hashes the UTF-8 bytes of the exact JSON text, so any change to whitespace or key order also
     * changes the hash; the 32-byte digest becomes a 44-character Base64 string because NO_WRAP
     * adds no line breaks.
     */
    private fun sha256Base64(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(input.toByteArray(StandardCharsets.UTF_8))
        return Base64.encodeToString(hashBytes, Base64.NO_WRAP)
    }

    @Suppress("LongMethod", "ReturnCount")
    private fun validateConfiguration(
        hash: String,
        conf: ConfigurationData,
    ): AuthConfigResult {
        // Checks run in a fixed order and the first error is returned, so the redirect URI problem
        // is reported before any other.
        if (!context.canHandleBrowsableUri(conf.redirectUri)) {
            return AuthConfigResult.Error(
                "redirect_uri is not handled by any activity in this app! " +
                    "Ensure that the appAuthRedirectScheme in your build.gradle file " +
                    "is correctly configured, or that an appropriate intent filter " +
                    "exists in your app manifest.",
            )
        }
        // Only emptiness is tested here, so a blank scope or issuer made only of spaces still
        // passes.
        if (conf.scope.isEmpty()) {
            return AuthConfigResult.Error("authorization_scope is required but not specified in the configuration")
        }
        if (conf.issuer.isEmpty()) {
            return AuthConfigResult.Error("issuer is required but not specified in the configuration")
        }
        // This check applies in both branches below, but it only tests the URI's shape and never
        // its scheme.
        checkOptionalUri("end_session_redirect_uri", conf.endSessionRedirectUri)?.let {
            return AuthConfigResult.Error(it)
        }
        // When a discovery URI is present, only its scheme is checked, and the individual
        // endpoints are left unvalidated.
        if (conf.discoveryUri != null) {
            checkHttpScheme("discovery_uri", conf.discoveryUri)?.let { error -> return AuthConfigResult.Error(error) }
        } else {
            checkRequiredEndpoint("authorization_endpoint", conf.authorizationEndpoint)?.let { error ->
                return AuthConfigResult.Error(error)
            }
            checkRequiredEndpoint("token_endpoint", conf.tokenEndpoint)?.let { error ->
                return AuthConfigResult.Error(error)
            }
            checkOptionalEndpoint("userinfo_endpoint", conf.userinfoEndpoint)?.let { error ->
                return AuthConfigResult.Error(error)
            }
            checkOptionalEndpoint("revocation_endpoint", conf.revocationEndpoint)?.let { error ->
                return AuthConfigResult.Error(error)
            }
            checkOptionalUri("end_session_endpoint", conf.endSessionEndpoint)?.let { error ->
                return AuthConfigResult.Error(error)
            }
            // registration_endpoint becomes required only when no clientId is configured.
            if (conf.clientId == null) {
                checkRequiredEndpoint("registration_endpoint", conf.registrationEndpoint)?.let { error ->
                    return AuthConfigResult.Error(error)
                }
            }
        }
        return AuthConfigResult.Success(conf, hash)
    }

    /**
     * A null URI passes and yields null, while a non-null URI must pass the hierarchical/absolute
     * rules.
     */
    private fun checkOptionalUri(
        name: String,
        uri: Uri?,
    ) = uri?.let { checkHierarchicalAbsolute(name, uri) }

    /**
     * If the shape check fails, its message wins through the elvis operator; otherwise a non-null
     * URI must also have an http or https scheme.
     */
    private fun checkOptionalEndpoint(
        name: String,
        uri: Uri?,
    ) = checkOptionalUri(name, uri) ?: uri?.let { checkHttpScheme(name, uri) }

    private fun checkRequiredEndpoint(
        name: String,
        uri: Uri?,
    ) = if (uri != null) {
        (
            checkHierarchicalAbsolute(name, uri)
                ?: checkHttpScheme(name, uri)
        )
    } else {
        "$name is required but not specified in the configuration"
    }

    private fun checkHierarchicalAbsolute(
        paramName: String,
        paramUri: Uri,
    ): String? {
        return when {
            !paramUri.isHierarchical || !paramUri.isAbsolute -> "$paramName must be hierarchical and absolute"
            !paramUri.encodedUserInfo.isNullOrEmpty() -> "$paramName must not have user info"
            !paramUri.encodedQuery.isNullOrEmpty() -> "$paramName must not have query parameters"
            !paramUri.encodedFragment.isNullOrEmpty() -> "$paramName must not have a fragment"
            else -> null
        }
    }

    /**
     * Because let is called on a nullable scheme, a null URI or a relative URI with no scheme
     * falls into the else branch and yields the error.
     */
    private fun checkHttpScheme(
        paramName: String,
        paramUri: Uri?,
    ) = paramUri?.scheme.let { scheme ->
        when (scheme) {
            "http", "https" -> null
            else -> "$paramName must have an http or https scheme"
        }
    }

    /**
     * A fresh Moshi instance is built on each call. fromJson returning null, as it does for the
     * JSON literal null, reaches the final elvis and gives the generic error.
     */
    fun parseConfiguration(json: String): AuthConfigResult {
        return runCatching {
            val moshi = Moshi.Builder().add(UriAdapter()).build()
            moshi.adapter(ConfigurationData::class.java).fromJson(json)
        }.onFailure {
            // This return exits parseConfiguration itself, because onFailure takes an inline
            // lambda.
            return AuthConfigResult.Error("Unable to parse configuration: ${it.message}")
        }.getOrNull()?.let { conf ->
            val hashResult = runCatching { sha256Base64(json) }
            val hash =
                hashResult.getOrElse {
                    // This returns from parseConfiguration directly; the hash is taken over the
                    // raw string, not over the parsed object.
                    return AuthConfigResult.Error("Unable to hash configuration: $it")
                }
            validateConfiguration(hash, conf)
        } ?: AuthConfigResult.Error("Unable to parse configuration")
    }
}
