/*
 * Reads and writes a HighlightMarkAsViewedResponse as a JSON object with the keys IsSuccessful,
 * Status and Message. Reading fails with an exception when any of the three keys is absent or
 * null. Writing always emits all three keys in the same order. The key table and the value
 * adapters are fields set at construction, and both fromJson and toJson use them.
 */
package com.belsavik.mobilebenefits.data.model.highlights

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HighlightMarkAsViewedResponseJsonAdapter(moshi: Moshi) : JsonAdapter<HighlightMarkAsViewedResponse>() {
    private val options = JsonReader.Options
        .of("IsSuccessful", "Status", "Message")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isSuccessful")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "status")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "message")

    override fun fromJson(reader: JsonReader): HighlightMarkAsViewedResponse {
        reader.beginObject()
        var isSuccessful: Boolean? = null
        var status: Int? = null
        var message: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key is rejected at once. unexpectedNull names both
                // the Kotlin property and the JSON key, and the rest of the object is not read.
                0 -> isSuccessful = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSuccessful", "IsSuccessful",
                        reader)
                1 -> status = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "Status", reader)
                2 -> message = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "Message", reader)
                else -> {
                    // Unmatched keys are consumed name first, then value, so a nested object or
                    // array under an unknown key is skipped whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A null local here means the key never appeared in the object, so the error comes from
        // missingProperty rather than unexpectedNull.
        return HighlightMarkAsViewedResponse(
            isSuccessful = isSuccessful ?: throw Util.missingProperty("isSuccessful",
                "IsSuccessful", reader),
            status = status ?: throw Util.missingProperty("status", "Status",
                reader),
            message = message ?: throw Util.missingProperty("message", "Message",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HighlightMarkAsViewedResponse?) {
        // A null top-level value cannot be written here. Callers must wrap the adapter with
        // nullSafe(), which emits a JSON null instead of calling this method.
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
        // 51 = 21 for "GeneratedJsonAdapter(" + 29 for the type name + 1 for ")".
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("HighlightMarkAsViewedResponse")
                .append(')')
        }
    }
}
