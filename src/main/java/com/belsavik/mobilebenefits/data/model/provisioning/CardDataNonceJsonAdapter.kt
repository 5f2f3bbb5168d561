/*
 * Reads and writes a CardDataNonce, a JSON object whose single required key, Nonce, holds a
 * string.
 */
package com.belsavik.mobilebenefits.data.model.provisioning

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardDataNonceJsonAdapter(moshi: Moshi) : JsonAdapter<CardDataNonce>() {
    private val options = JsonReader.Options
        .of("Nonce")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "nonce")

    override fun fromJson(reader: JsonReader): CardDataNonce {
        reader.beginObject()
        var nonce: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A Nonce of null throws at once. Any other key is skipped, so an object holding
                // only unknown keys fails afterwards as missing Nonce.
                0 -> nonce = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("nonce", "Nonce", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty string is accepted as a value. Only absence or null is rejected.
        return CardDataNonce(
            nonce = nonce ?: throw Util.missingProperty("nonce", "Nonce", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CardDataNonce?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Nonce")
        stringAdapter.toJson(writer, value_.nonce)
        writer.endObject()
    }

    override fun toString(): String {
        // 35 = 21 + 13 for "CardDataNonce" + 1.
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("CardDataNonce").append(')')
        }
    }
}
