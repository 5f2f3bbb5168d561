/*
 * Moshi adapter that turns Uri values into JSON strings and back. Uri.parse accepts any string
 * without checking it.
 */
package com.belsavik.mobilebenefits.appauth.config

import android.net.Uri
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Reads and writes a [Uri] as its string form.
 */
class UriAdapter {
    @ToJson
    fun toJson(uri: Uri): String = uri.toString()

    @FromJson
    fun fromJson(uri: String): Uri = Uri.parse(uri)
}
