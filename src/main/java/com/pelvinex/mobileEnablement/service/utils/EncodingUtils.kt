/*
 * Thin wrappers over android.util.Base64 and URLEncoder with fixed flags, so every caller encodes
 * the same way.
 */
package com.pelvinex.mobileEnablement.service.utils

import android.util.Base64
import java.net.URLEncoder

/** Base64 (no line breaks) of the bytes. */
fun encodeToBase64String(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

/** URL-safe Base64 of the bytes, without padding, as JOSE writes keys and digests. */
fun encodeToBase64Url(bytes: ByteArray): String =
    Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

/**
 * Decodes the standard alphabet, so it pairs with encodeToBase64String, not with
 * encodeToBase64Url.
 */
fun decodeFromBase64String(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)

/** The text form-encoded in UTF-8, for a query string. */
fun String.encodeToUrlString(): String = URLEncoder.encode(this, "UTF-8")
