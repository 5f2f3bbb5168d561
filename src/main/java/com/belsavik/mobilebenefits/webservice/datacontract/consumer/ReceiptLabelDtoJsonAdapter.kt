/*
 * Reads and writes ReceiptLabelDto as a JSON object with one required string key, Label, which
 * maps to the Kotlin property label. fromJson walks the object name by name, matching names
 * through options and handing each value to stringAdapter. toJson writes that single key back.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [ReceiptLabelDto]
 */
internal class ReceiptLabelDtoJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<ReceiptLabelDto>() {

    /**
     * Options for [ReceiptLabelDto].
     */
    private val options = JsonReader.Options.of(
        "Label",
    )

    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

    override fun toString() = StringBuilder(37)
        .append("GeneratedJsonAdapter(").append("ReceiptLabelDto").append(')')
        .toString()

    override fun fromJson(reader: JsonReader): ReceiptLabelDto {
        var label: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for Label and -1 for any other name, so extra fields are
            // skipped rather than causing a failure.
            when (reader.selectName(options)) {
                0 -> label =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "Label", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing Label key fails here, after the object is closed; an explicit null fails
        // earlier, inside the loop.
        @Suppress("SENSELESS_COMPARISON")
        require(label != null) { throw Util.missingProperty("label", "Label", reader) }

        return ReceiptLabelDto(label)
    }

    override fun toJson(writer: JsonWriter, value_: ReceiptLabelDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Label")
        stringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }
}
