/*
 * Maps JSON objects with todayChangeInCurrency and performanceDataPoints keys to and from
 * BrokerageAccountPerformance. The list is decoded element by element by whatever adapter the
 * Moshi instance supplies for BrokerageAccountPerformanceDataPoints. fromJson records which keys
 * arrived in a two-bit mask and uses the primary constructor only when both did. toJson writes
 * both keys back.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class BrokerageAccountPerformanceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BrokerageAccountPerformance>() {
  private val options: JsonReader.Options = JsonReader.Options.of("todayChangeInCurrency", "performanceDataPoints")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "todayChangeInCurrency")

  /**
   * Types.newParameterizedType builds List<BrokerageAccountPerformanceDataPoints> at runtime so
   * Moshi can resolve an element adapter; a JSON null list stays null.
   */
  private val nullableListOfBrokerageAccountPerformanceDataPointsAdapter:
      JsonAdapter<List<BrokerageAccountPerformanceDataPoints>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BrokerageAccountPerformanceDataPoints::class.java), emptySet(), "performanceDataPoints")

  /**
   * Volatile, so a constructor stored by one thread is visible to others; if two first calls
   * overlap, each performs the lookup and either stored result works the same.
   */
  @Volatile
  private var constructorRef: Constructor<BrokerageAccountPerformance>? = null

  override fun fromJson(reader: JsonReader): BrokerageAccountPerformance? {
    var mask0 = -1
    var todayChangeInCurrency: Double? = null
    var performanceDataPoints: List<BrokerageAccountPerformanceDataPoints>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          todayChangeInCurrency = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          performanceDataPoints =
              nullableListOfBrokerageAccountPerformanceDataPointsAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All properties were present, so the primary constructor can be used directly
    if (mask0 == -4) {
      // An object carrying only todayChangeInCurrency leaves the mask at -3 rather than -4, so it
      // falls through to the reflected constructor.
      return BrokerageAccountPerformance(todayChangeInCurrency, performanceDataPoints)
    }
    val localConstructor = constructorRef
    return if (localConstructor == null) {
      // MutableList::class.java and List both resolve to java.util.List, which is the parameter
      // type this lookup has to name.
      val constructor = BrokerageAccountPerformance::class.java.getDeclaredConstructor(
          Double::class.javaObjectType, MutableList::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
      constructor.newInstance(
          todayChangeInCurrency,
          performanceDataPoints,
          mask0,
          null)
    } else {
      localConstructor.newInstance(
          todayChangeInCurrency,
          performanceDataPoints,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, performance: BrokerageAccountPerformance?) {
    if (performance == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("todayChangeInCurrency")
    nullableDoubleAdapter.toJson(writer, performance.todayChangeInCurrency)
    writer.name("performanceDataPoints")
    nullableListOfBrokerageAccountPerformanceDataPointsAdapter.toJson(writer,
        performance.performanceDataPoints)
    writer.endObject()
  }

  override fun toString(): String {
    // 49 is the exact result length: 21 characters of prefix, 27 of type name and one closing
    // parenthesis.
    return buildString(49) {
      append("GeneratedJsonAdapter(").append("BrokerageAccountPerformance").append(')')
    }
  }
}
