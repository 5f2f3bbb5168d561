/*
 * Reads and writes BuyInstrumentResponse as a JSON object with "orderId", "providerOrderId" and
 * "providerFundingId". fromJson stores each value in a nullable local as its key arrives, in any
 * order, and ignores every other key. It constructs the response only when all three keys were
 * present and none held null. toJson emits the three keys in a fixed order, and one string adapter
 * serves both string fields.
 */
package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A `JsonAdapter` for [BuyInstrumentResponse] with Moshi.
 */
class BuyInstrumentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BuyInstrumentResponse>() {
    /**
     * Positions 0, 1 and 2 in this list are the values selectName returns and must line up with
     * the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderId", "providerOrderId",
        "providerFundingId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "orderId")
    /**
     * Shared by providerOrderId and providerFundingId. It is non-null, so a JSON null from it is
     * turned into an error in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "providerOrderId")

    override fun fromJson(reader: JsonReader): BuyInstrumentResponse {
        var orderId: Int? = null
        var providerOrderId: String? = null
        var providerFundingId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for orderId throws unexpectedNull rather than leaving the local
                    // null.
                    orderId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
                        "orderId", reader)
                }
                1 -> {
                    providerOrderId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("providerOrderId", "providerOrderId",
                                reader)
                }
                2 -> {
                    providerFundingId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("providerFundingId", "providerFundingId",
                                reader)
                }
                -1 -> {
                    // Unknown keys are consumed with their values, so extra fields from the server
                    // do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each check runs in argument order, so with several keys absent only the first missing
        // one, orderId first, is reported.
        return BuyInstrumentResponse(
            orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
            providerOrderId = providerOrderId ?: throw Util.missingProperty("providerOrderId",
                "providerOrderId", reader),
            providerFundingId = providerFundingId ?: throw Util.missingProperty("providerFundingId",
                "providerFundingId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BuyInstrumentResponse?) {
        // Rejects a null value outright. To write null, callers must use the nullSafe wrapper that
        // the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("orderId")
        intAdapter.toJson(writer, value_.orderId)
        writer.name("providerOrderId")
        stringAdapter.toJson(writer, value_.providerOrderId)
        writer.name("providerFundingId")
        stringAdapter.toJson(writer, value_.providerFundingId)
        writer.endObject()
    }

    /**
     * Returns a fixed label built around the target type name; 43 is only the builder's initial
     * capacity.
     */
    override fun toString(): String =
        StringBuilder(43)
            .append("GeneratedJsonAdapter(")
            .append("BuyInstrumentResponse").append(')')
            .toString()
}
