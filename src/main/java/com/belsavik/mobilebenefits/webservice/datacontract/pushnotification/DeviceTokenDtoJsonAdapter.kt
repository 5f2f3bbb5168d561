/*
 * Converts DeviceTokenDto to and from a JSON object with the keys DeviceToken and
 * DeviceTokenPlatform, sharing one String adapter for both. fromJson requires DeviceToken and
 * treats DeviceTokenPlatform as optional. It picks one of two constructor calls depending on
 * whether the platform was present, so the class's own default applies when it is absent. toJson
 * always writes both keys.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.pushnotification

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [DeviceTokenDto]
 */
class DeviceTokenDtoJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<DeviceTokenDto>() {

    /**
     * Options for [DeviceTokenDto].
     */
    private val options = com.squareup.moshi.JsonReader.Options.of(
        "DeviceToken",
        "DeviceTokenPlatform",
    )
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceToken")

    override fun toString() = StringBuilder(36)
        .append("GeneratedJsonAdapter(").append("DeviceTokenDto").append(')')
        .toString()

    override fun fromJson(reader: JsonReader): DeviceTokenDto {
        var deviceToken: String? = null

        var deviceTokenPlatform: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is DeviceToken and 1 is DeviceTokenPlatform, matching their order in
            // options; a JSON null for either one throws at once.
            when (reader.selectName(options)) {
                0 -> deviceToken =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceToken", "DeviceToken", reader)

                1 -> deviceTokenPlatform = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceTokenPlatform", "DeviceTokenPlatform", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        @Suppress("SENSELESS_COMPARISON")
        require(deviceToken != null) { throw Util.missingProperty("deviceToken", "DeviceToken", reader) }

        // Example: {"DeviceToken":"abc"} leaves the platform null, so the second call runs and the
        // constructor's default fills deviceTokenPlatform.
        return deviceTokenPlatform?.let {
            DeviceTokenDto(
                deviceToken = deviceToken,
                deviceTokenPlatform = it,
            )
        }
            ?: DeviceTokenDto(
                deviceToken = deviceToken,
            )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceTokenDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("DeviceToken")
        stringAdapter.toJson(writer, value_.deviceToken)
        // This key is written even when it was absent on input, so a round trip of that example
        // gains a DeviceTokenPlatform key.
        writer.name("DeviceTokenPlatform")
        stringAdapter.toJson(writer, value_.deviceTokenPlatform)
        writer.endObject()
    }
}
