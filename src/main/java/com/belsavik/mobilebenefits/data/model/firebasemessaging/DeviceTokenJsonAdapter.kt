/*
 * Reads and writes a DeviceToken as a JSON object with the keys IsSuccessful, Status and Message.
 * When reading, all three keys must be present and non-null. fromJson gathers values into local
 * nullable variables in whatever order the keys arrive, and builds the object only after the
 * closing brace. toJson writes the same three keys in a fixed order. The value adapters are looked
 * up from the Moshi instance once, at construction, and both directions share them.
 */
package com.belsavik.mobilebenefits.data.model.firebasemessaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceTokenJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceToken>() {
    /**
     * selectName returns a key's position in this list, so the when branches 0, 1 and 2 depend on
     * this order. Matching is exact, so a key spelled "isSuccessful" falls to the skip branch.
     */
    private val options = JsonReader.Options
        .of("IsSuccessful", "Status", "Message")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isSuccessful")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "status")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "message")

    override fun fromJson(reader: JsonReader): DeviceToken {
        reader.beginObject()
        var isSuccessful: Boolean? = null
        var status: Int? = null
        var message: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isSuccessful = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSuccessful", "IsSuccessful",
                        reader)
                1 -> status = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "Status", reader)
                2 -> message = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "Message", reader)
                else -> {
                    // An unknown key gives -1. Skipping both its name and its value keeps the
                    // reader on the next key, so any extra fields in the payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, its last value wins. A key that never appears reaches
        // missingProperty, which throws instead of building a partial object.
        return DeviceToken(
            isSuccessful = isSuccessful ?: throw Util.missingProperty("isSuccessful",
                "IsSuccessful", reader),
            status = status ?: throw Util.missingProperty("status", "Status",
                reader),
            message = message ?: throw Util.missingProperty("message", "Message",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceToken?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("IsSuccessful")
        booleanAdapter.toJson(writer, value_.isSuccessful)
        writer.name("Status")
        intAdapter.toJson(writer, value_.status)
        writer.name("Message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 33 is the exact output length: 21 characters of prefix, 11 for "DeviceToken"
        // and 1 for the closing parenthesis.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("DeviceToken").append(')')
        }
    }
}
