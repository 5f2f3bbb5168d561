/*
 * Converts BuyValidationResponse to and from a JSON object holding a boolean "isValid" and a
 * string array "validationErrors". fromJson reads the two keys in any order and discards unknown
 * keys. It requires both keys to be present and non-null, so an empty error list has to arrive as
 * [] rather than be omitted or sent as null. toJson writes both keys in a fixed order.
 */
package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * A `JsonAdapter` for [BuyValidationResponse] with Moshi.
 */
class BuyValidationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BuyValidationResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isValid", "validationErrors")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(),
        "isValid")
    /**
     * The element type is passed through Types.newParameterizedType so Moshi decodes each array
     * element as a String; List::class.java alone would carry no element type.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "validationErrors")

    override fun fromJson(reader: JsonReader): BuyValidationResponse {
        var isValid: Boolean? = null
        var validationErrors: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for isValid throws instead of defaulting to false.
                    isValid = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isValid", "isValid", reader)
                }
                1 -> {
                    // A present but null array throws unexpectedNull, which is distinct from the
                    // missingProperty error raised when the key is absent.
                    validationErrors = listOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("validationErrors", "validationErrors",
                                reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both values are required here; neither has a fallback.
        return BuyValidationResponse(
            isValid = isValid ?: throw Util.missingProperty("isValid", "isValid", reader),
            validationErrors = validationErrors ?: throw Util.missingProperty("validationErrors",
                "validationErrors", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BuyValidationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("isValid")
        booleanAdapter.toJson(writer, value_.isValid)
        writer.name("validationErrors")
        listOfStringAdapter.toJson(writer, value_.validationErrors)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(43)
            .append("GeneratedJsonAdapter(")
            .append("BuyValidationResponse").append(')')
            .toString()
}
