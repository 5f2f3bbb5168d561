/*
 * Converts ConfigurationData to and from a JSON object with snake_case keys, using Moshi adapters
 * built once for nullable and non-null String and Uri values. fromJson reads fields in any order
 * into local variables and records in a bit mask which of the seven endpoint and discovery
 * properties were present. It then either calls the Kotlin constructor directly or, through
 * reflection, the synthetic constructor that fills in declared defaults for the properties left
 * absent. toJson always writes all twelve keys in a fixed order.
 */
package com.belsavik.mobilebenefits.appauth.config

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfigurationDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConfigurationData>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the numbered
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("client_id",
            "authorization_scope", "redirect_uri", "issuer", "end_session_redirect_uri",
            "discovery_uri", "authorization_endpoint", "token_endpoint", "end_session_endpoint",
            "registration_endpoint", "userinfo_endpoint", "revocation_endpoint")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "clientId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "scope")

    private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(),
            "redirectUri")

    private val nullableUriAdapter: JsonAdapter<Uri?> = moshi.adapter(Uri::class.java, emptySet(),
            "endSessionRedirectUri")

    /**
     * Caches the reflective defaults constructor after its first lookup; concurrent first calls
     * may each look it up and store the same result.
     */
    @Volatile
    private var constructorReference: Constructor<ConfigurationData>? = null

    /**
     * Unknown keys are skipped. The values scope, redirectUri and issuer are required: an explicit
     * JSON null fails with unexpectedNull, while a missing key fails with missingProperty after
     * the object ends. The other values accept null.
     */
    override fun fromJson(reader: JsonReader): ConfigurationData {
        reader.beginObject()

        // Bit mask of defaulted properties; a bit is cleared when that property is read
        var index = -1

        // A null here means either absent or explicit null; the two cases are not told apart and
        // do not change the mask.
        var clientId: String? = null

        // Non-null properties held as nullable until the object ends, so that a missing key can be
        // reported.
        var scope: String? = null
        var redirectUri: Uri? = null
        var issuer: String? = null
        var endSessionRedirectUri: Uri? = null
        // These seven properties own mask bits 0x20 through 0x800, in the same order as their
        // option indices 5 to 11.
        var discoveryUri: Uri? = null
        var authorizationEndpoint: Uri? = null
        var tokenEndpoint: Uri? = null
        var endSessionEndpoint: Uri? = null
        var registrationEndpoint: Uri? = null
        var userinfoEndpoint: Uri? = null
        var revocationEndpoint: Uri? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> clientId = nullableStringAdapter.fromJson(reader)
                // A duplicate key simply overwrites the earlier value, here and in every other
                // branch.
                1 -> {
                    scope = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("scope",
                            "authorization_scope", reader)
                }
                2 -> {
                    redirectUri = uriAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("redirectUri", "redirect_uri", reader)
                }
                3 -> {
                    issuer = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("issuer", "issuer", reader)
                }
                4 -> endSessionRedirectUri = nullableUriAdapter.fromJson(reader)
                5 -> {
                    discoveryUri = nullableUriAdapter.fromJson(reader)
                    // Example: reading only discovery_uri and token_endpoint gives -1 & ~0x20 &
                    // ~0x80 = -0xA1.
                    index = index and 0x20.inv()
                }
                6 -> {
                    authorizationEndpoint = nullableUriAdapter.fromJson(reader)
                    index = index and 0x40.inv()
                }
                7 -> {
                    tokenEndpoint = nullableUriAdapter.fromJson(reader)
                    index = index and 0x80.inv()
                }
                8 -> {
                    endSessionEndpoint = nullableUriAdapter.fromJson(reader)
                    index = index and 0x100.inv()
                }
                9 -> {
                    registrationEndpoint = nullableUriAdapter.fromJson(reader)
                    index = index and 0x200.inv()
                }
                10 -> {
                    userinfoEndpoint = nullableUriAdapter.fromJson(reader)
                    index = index and 0x400.inv()
                }
                11 -> {
                    revocationEndpoint = nullableUriAdapter.fromJson(reader)
                    index = index and 0x800.inv()
                }
            }
        }
        reader.endObject()
        // -0xFE1 equals -1 with all seven bits from 0x20 to 0x800 cleared (their sum is 0xFE0). It
        // means every defaulted property was present, so no defaults are needed and the plain
        // constructor is called.
        if (index == -0xFE1) {
            return ConfigurationData(
                    clientId = clientId, scope = scope ?: throw Util.missingProperty("scope",
                    "authorization_scope", reader),
                    redirectUri = redirectUri ?: throw Util.missingProperty("redirectUri",
                            "redirect_uri", reader),
                    issuer = issuer ?: throw Util.missingProperty("issuer", "issuer", reader),
                    endSessionRedirectUri = endSessionRedirectUri,
                    discoveryUri = discoveryUri,
                    authorizationEndpoint = authorizationEndpoint,
                    tokenEndpoint = tokenEndpoint,
                    endSessionEndpoint = endSessionEndpoint,
                    registrationEndpoint = registrationEndpoint,
                    userinfoEndpoint = userinfoEndpoint,
                    revocationEndpoint = revocationEndpoint
            )
        } else {
            // The parameter list is the twelve property types followed by an Int mask and the
            // default constructor marker type. It must match ConfigurationData's declared property
            // order, or the lookup fails.
            val constructorReference = this.constructorReference ?:
            ConfigurationData::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Uri::class.java, String::class.java,
                    Uri::class.java, Uri::class.java, Uri::class.java, Uri::class.java,
                    Uri::class.java, Uri::class.java, Uri::class.java, Uri::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorReference = it }

            // The mask tells the synthetic constructor which parameters to replace with their
            // defaults; bits still set mean the key was absent. The trailing null fills the marker
            // parameter.
            return constructorReference.newInstance(
                    clientId,
                    scope ?: throw Util.missingProperty("scope", "authorization_scope", reader),
                    redirectUri ?: throw Util.missingProperty("redirectUri", "redirect_uri", reader),
                    issuer ?: throw Util.missingProperty("issuer", "issuer", reader),
                    endSessionRedirectUri,
                    discoveryUri,
                    authorizationEndpoint,
                    tokenEndpoint,
                    endSessionEndpoint,
                    registrationEndpoint,
                    userinfoEndpoint,
                    revocationEndpoint
                ,
                    index,
                    null
            )
        }
    }

    /**
     * Writes null properties through the nullable adapters, so the key is still emitted with a
     * null value at the adapter level.
     */
    override fun toJson(writer: JsonWriter, value: ConfigurationData?) {
        // A null top-level value is rejected instead of being written as JSON null.
        if (value == null) throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("client_id")
        nullableStringAdapter.toJson(writer, value.clientId)

        writer.name("authorization_scope")
        stringAdapter.toJson(writer, value.scope)

        writer.name("redirect_uri")
        uriAdapter.toJson(writer, value.redirectUri)

        writer.name("issuer")
        stringAdapter.toJson(writer, value.issuer)

        writer.name("end_session_redirect_uri")
        nullableUriAdapter.toJson(writer, value.endSessionRedirectUri)

        writer.name("discovery_uri")
        nullableUriAdapter.toJson(writer, value.discoveryUri)

        writer.name("authorization_endpoint")
        nullableUriAdapter.toJson(writer, value.authorizationEndpoint)

        writer.name("token_endpoint")
        nullableUriAdapter.toJson(writer, value.tokenEndpoint)

        writer.name("end_session_endpoint")
        nullableUriAdapter.toJson(writer, value.endSessionEndpoint)

        writer.name("registration_endpoint")
        nullableUriAdapter.toJson(writer, value.registrationEndpoint)

        writer.name("userinfo_endpoint")
        nullableUriAdapter.toJson(writer, value.userinfoEndpoint)

        writer.name("revocation_endpoint")
        nullableUriAdapter.toJson(writer, value.revocationEndpoint)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"ConfigurationData"})"
}
