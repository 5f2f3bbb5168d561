package com.belsavik.mobilebenefits.appauth.config

import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The AppAuth settings (AppConfig "AppAuthConfig_Android"): the client, the redirect and either a
 * discovery document or the endpoints themselves.
 */
@JsonClass(generateAdapter = true)
data class ConfigurationData(
    @Json(name = "client_id")
    val clientId: String?,
    @Json(name = "authorization_scope")
    val scope: String,
    @Json(name = "redirect_uri")
    val redirectUri: Uri,
    @Json(name = "issuer")
    val issuer: String,
    @Json(name = "end_session_redirect_uri")
    val endSessionRedirectUri: Uri?,
    @Json(name = "discovery_uri")
    val discoveryUri: Uri? = null,
    @Json(name = "authorization_endpoint")
    val authorizationEndpoint: Uri? = null,
    @Json(name = "token_endpoint")
    val tokenEndpoint: Uri? = null,
    @Json(name = "end_session_endpoint")
    val endSessionEndpoint: Uri? = null,
    @Json(name = "registration_endpoint")
    val registrationEndpoint: Uri? = null,
    @Json(name = "userinfo_endpoint")
    val userinfoEndpoint: Uri? = null,
    @Json(name = "revocation_endpoint")
    val revocationEndpoint: Uri? = null
)
