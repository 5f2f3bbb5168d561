/*
 * Converts BuyInstrumentRequest to and from a JSON object with the keys "symbol" and "amountCash".
 * fromJson reads the keys in any order into nullable locals and skips unknown keys. It builds the
 * request only after the object closes, and only when both keys were present with non-null values.
 * toJson writes both keys in a fixed order, using member adapters taken from the Moshi instance
 * passed to the constructor.
 */
package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A `JsonAdapter` for [BuyInstrumentRequest] with Moshi.
 */
class BuyInstrumentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BuyInstrumentRequest>() {
    /**
     * selectName returns each name's position here, 0 for "symbol" and 1 for "amountCash", so
     * reordering this list means renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("symbol", "amountCash")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "symbol")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "amountCash")

    override fun fromJson(reader: JsonReader): BuyInstrumentRequest {
        var symbol: String? = null
        var amountCash: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of being stored. If the key appears
                    // twice, the later value overwrites the earlier one.
                    symbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("symbol", "symbol", reader)
                }
                1 -> {
                    amountCash = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amountCash", "amountCash", reader)
                }
                -1 -> {
                    // A name outside options returns -1, and both name and value are consumed so
                    // the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local still null here means its key never appeared, and missingProperty is thrown for
        // the first such field in argument order.
        return BuyInstrumentRequest(
            symbol = symbol ?: throw Util.missingProperty("symbol", "symbol", reader),
            amountCash = amountCash ?: throw Util.missingProperty("amountCash", "amountCash", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BuyInstrumentRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("symbol")
        stringAdapter.toJson(writer, value_.symbol)
        writer.name("amountCash")
        doubleAdapter.toJson(writer, value_.amountCash)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(42)
            .append("GeneratedJsonAdapter(")
            .append("BuyInstrumentRequest").append(')')
            .toString()
}
