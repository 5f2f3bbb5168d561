/*
 * Converts InstrumentDataPoint objects to and from JSON objects with Moshi. fromJson accepts keys
 * in any order and looks each one up in the options table. It passes each value to a shared
 * nullable String, Double or Int adapter and records in a bitmask which keys appeared. After the
 * object closes, that mask decides between the plain constructor and a reflectively found
 * default-argument constructor, which is cached in constructorRef. toJson writes all eight keys in
 * one fixed order.
 */
package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InstrumentDataPointJsonAdapter(moshi: Moshi) : JsonAdapter<InstrumentDataPoint>() {
  /**
   * Holds the default-argument constructor once it has been looked up. It is volatile so that a
   * value stored by one thread is seen by others. Two threads may both do the first lookup at the
   * same time, and either result serves.
   */
  @Volatile
  private var constructorRef: Constructor<InstrumentDataPoint>? = null

  /**
   * Option indexes 0 to 7 follow this key order, and the when branches and bit positions in
   * fromJson depend on it. Reordering keys here without changing those branches would assign
   * values to the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dataPoint",
      "openPrice", "closePrice", "highPrice", "lowPrice", "volume",
      "changeInValueSincePreviousClose", "changeInPercentSincePreviousClose")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dataPoint")

  /**
   * One adapter serves all six Double properties; the boxed type lets a JSON null come through as
   * null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "openPrice")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "volume")

  override fun fromJson(reader: JsonReader): InstrumentDataPoint {
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    // Every local starts null, so an absent key and a key sent as JSON null both leave null here;
    // only mask0 tells them apart.
    var dataPoint: String? = null
    var openPrice: Double? = null
    var closePrice: Double? = null
    var highPrice: Double? = null
    var lowPrice: Double? = null
    var volume: Int? = null
    var changeInValueSincePreviousClose: Double? = null
    var changeInPercentSincePreviousClose: Double? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Duplicate keys are not rejected: a later value overwrites the earlier one and its bit
      // simply stays cleared.
      when (reader.selectName(options)) {
        0 -> {
          dataPoint = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          openPrice = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          closePrice = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          highPrice = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          lowPrice = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          volume = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          changeInValueSincePreviousClose = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          changeInPercentSincePreviousClose = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all eight keys present, bits 0 to 7 are cleared and mask0 equals 0xffffff00. If only
    // dataPoint and volume arrive, mask0 is 0xffffffde and the else branch runs.
    if (mask0 == 0xffffff00.toInt()) {
      return InstrumentDataPoint(
          dataPoint = dataPoint,
          openPrice = openPrice,
          closePrice = closePrice,
          highPrice = highPrice,
          lowPrice = lowPrice,
          volume = volume,
          changeInValueSincePreviousClose = changeInValueSincePreviousClose,
          changeInPercentSincePreviousClose = changeInPercentSincePreviousClose
      )
    } else {
      // Missing properties fall back to their defaults via the synthetic constructor.
      val localConstructor: Constructor<InstrumentDataPoint> = this.constructorRef
          ?: InstrumentDataPoint::class.java.getDeclaredConstructor(String::class.java,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Set bits in mask0 tell the default-argument constructor which parameters to replace with
      // their declared defaults; the final null fills the marker parameter.
      return localConstructor.newInstance(
          dataPoint,
          openPrice,
          closePrice,
          highPrice,
          lowPrice,
          volume,
          changeInValueSincePreviousClose,
          changeInPercentSincePreviousClose,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws here instead of producing JSON null. Every property is written, and
   * whether null ones show up in the output depends on the writer's null-serialization setting.
   */
  override fun toJson(writer: JsonWriter, value: InstrumentDataPoint?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dataPoint")
    nullableStringAdapter.toJson(writer, value.dataPoint)
    writer.name("openPrice")
    nullableDoubleAdapter.toJson(writer, value.openPrice)
    writer.name("closePrice")
    nullableDoubleAdapter.toJson(writer, value.closePrice)
    writer.name("highPrice")
    nullableDoubleAdapter.toJson(writer, value.highPrice)
    writer.name("lowPrice")
    nullableDoubleAdapter.toJson(writer, value.lowPrice)
    writer.name("volume")
    nullableIntAdapter.toJson(writer, value.volume)
    writer.name("changeInValueSincePreviousClose")
    nullableDoubleAdapter.toJson(writer, value.changeInValueSincePreviousClose)
    writer.name("changeInPercentSincePreviousClose")
    nullableDoubleAdapter.toJson(writer, value.changeInPercentSincePreviousClose)
    writer.endObject()
  }

  /**
   * The capacity of 41 is the exact length of the result: 21 characters of prefix, 19 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("InstrumentDataPoint").append(')')
  }
}
