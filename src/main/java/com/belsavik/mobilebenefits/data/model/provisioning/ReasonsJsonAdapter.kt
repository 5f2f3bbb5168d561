/*
 * Converts a Reasons object to and from a JSON object with the keys "Level" and "Message", sharing
 * one nullable string adapter for both. Unknown keys are skipped, and a missing key leaves its
 * field null. Writing always emits both keys in the same order.
 */
package com.belsavik.mobilebenefits.data.model.provisioning

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReasonsJsonAdapter(moshi: Moshi) : JsonAdapter<Reasons>() {
  /**
   * Index 0 maps to level and index 1 maps to message in fromJson.
   */
  private val options = JsonReader.Options.of("Level", "Message")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "level")

  override fun toString(): String = "GeneratedJsonAdapter(Reasons)"

  override fun fromJson(reader: JsonReader): Reasons {
    var level: String? = null
    var message: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key keeps only its last value.
        0 -> level = stringAdapter.fromJson(reader)
        1 -> message = stringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Reasons(
        level = level,
        message = message
    )
  }

  override fun toJson(writer: JsonWriter, reasons: Reasons?) {
    if (reasons == null) {
      // Null input is rejected here, so nullable callers must wrap this adapter in nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Level")
    stringAdapter.toJson(writer, reasons.level)
    writer.name("Message")
    stringAdapter.toJson(writer, reasons.message)
    writer.endObject()
  }
}
