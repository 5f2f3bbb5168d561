/*
 * Reads and writes a CardActivation as a JSON object with the required keys IsSuccessful, Status
 * and Message. Keys may arrive in any order. Each is stored in a local until the object ends, and
 * then the constructor is called with all three. toJson writes them back in the order listed in
 * options.
 */
package com.belsavik.mobilebenefits.data.model.provisioning

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardActivationJsonAdapter(moshi: Moshi) :
    JsonAdapter<CardActivation>() {
    /**
     * Each branch of the when in fromJson is the position of its key in this table. Adding a key
     * means appending it here and adding a matching branch.
     */
    private val options = JsonReader.Options
        .of("IsSuccessful", "Status", "Message")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isSuccessful")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "status")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "message")

    override fun fromJson(reader: JsonReader): CardActivation {
        reader.beginObject()
        var isSuccessful: Boolean? = null
        var status: Int? = null
        var message: String? = null
        // The loop ends when the reader reports no more names in the current object. An empty
        // object "{}" skips the loop entirely and then fails on the missing IsSuccessful.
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
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three values are checked in argument order. If IsSuccessful and Status are both
        // missing, the exception reports IsSuccessful.
        return CardActivation(
            isSuccessful = isSuccessful ?: throw Util.missingProperty("isSuccessful",
                "IsSuccessful", reader),
            status = status ?: throw Util.missingProperty("status", "Status",
                reader),
            message = message ?: throw Util.missingProperty("message", "Message",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CardActivation?) {
        // Throws instead of writing anything, so output never holds a half-written object for a
        // null value.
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
        // Capacity 36 is 21 + 14 + 1, the exact length of the returned text.
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("CardActivation").append(')')
        }
    }
}
