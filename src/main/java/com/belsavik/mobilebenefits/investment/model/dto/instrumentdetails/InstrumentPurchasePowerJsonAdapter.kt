/*
 * Converts InstrumentPurchasePower to and from a JSON object with two required numbers,
 * purchasingPower and askPrice. Unlike the other adapters here, it uses a primitive double adapter
 * and no bitmask. A null value fails as soon as it is read, and a missing key fails once the
 * object ends, each through Moshi's Util error helpers.
 */
package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InstrumentPurchasePowerJsonAdapter(moshi: Moshi) :
    JsonAdapter<InstrumentPurchasePower>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("purchasingPower", "askPrice")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "purchasingPower")

  override fun fromJson(reader: JsonReader): InstrumentPurchasePower {
    // Null here only means the key has not been read yet, because a value that was read can never
    // be null.
    var purchasingPower: Double? = null
    var askPrice: Double? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is accepted and the last value wins.
      when (reader.selectName(options)) {
        0 -> purchasingPower =
            doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchasingPower",
            "purchasingPower", reader)
        1 -> askPrice = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("askPrice",
            "askPrice", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys must appear, since there are no defaults to fall back on.
    return InstrumentPurchasePower(
        purchasingPower = purchasingPower ?: throw Util.missingProperty("purchasingPower",
            "purchasingPower", reader),
        askPrice = askPrice ?: throw Util.missingProperty("askPrice", "askPrice", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: InstrumentPurchasePower?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("purchasingPower")
    doubleAdapter.toJson(writer, value.purchasingPower)
    writer.name("askPrice")
    doubleAdapter.toJson(writer, value.askPrice)
    writer.endObject()
  }

  /**
   * 45 is 21 + 23 + 1 characters.
   */
  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("InstrumentPurchasePower").append(')')
  }
}
