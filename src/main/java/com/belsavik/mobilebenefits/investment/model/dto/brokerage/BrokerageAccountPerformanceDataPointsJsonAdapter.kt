/*
 * Maps JSON objects with date, equity and unrealizedDayPL keys to and from
 * BrokerageAccountPerformanceDataPoints through Moshi. fromJson clears one bit of an int mask for
 * each key it reads. It then uses the primary constructor when all three keys were seen. Otherwise
 * it uses a reflected constructor that supplies defaults, looked up once and cached in
 * constructorRef. toJson writes the three properties back through the same delegate adapters.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class BrokerageAccountPerformanceDataPointsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BrokerageAccountPerformanceDataPoints>() {
  /**
   * selectName returns each key's position in this list, and the when branches in fromJson and
   * their mask bits depend on that order; any other key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "equity", "unrealizedDayPL")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "date")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "equity")

  @Volatile
  private var constructorRef: Constructor<BrokerageAccountPerformanceDataPoints>? = null

  override fun fromJson(reader: JsonReader): BrokerageAccountPerformanceDataPoints? {
    var mask0 = -1
    var date: String? = null
    var equity: Double? = null
    var unrealizedDayPL: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          date = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null reaches the
          // constructor as null instead of being replaced by a default.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          equity = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          unrealizedDayPL = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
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
    if (mask0 == -8) {
      // -8 is -1 with bits 0 to 2 cleared; if only date and equity were read the mask is -5, so
      // this is skipped and unrealizedDayPL takes its default below.
      return BrokerageAccountPerformanceDataPoints(date, equity, unrealizedDayPL)
    }
    val localConstructor = constructorRef
    return if (localConstructor == null) {
      // The lookup names the three values, then an int mask whose set bits select defaults, then a
      // marker that is passed as null; this is the shape Kotlin emits for constructors with
      // default arguments.
      val constructor = BrokerageAccountPerformanceDataPoints::class.java.getDeclaredConstructor(
          String::class.java,
          Double::class.javaObjectType,
          Double::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
      constructor.newInstance(
          date,
          equity,
          unrealizedDayPL,
          mask0,
          null)
    }
    else {
      localConstructor.newInstance(
          date,
          equity,
          unrealizedDayPL,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, points: BrokerageAccountPerformanceDataPoints?) {
    if (points == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    nullableStringAdapter.toJson(writer, points.date)
    writer.name("equity")
    nullableDoubleAdapter.toJson(writer, points.equity)
    writer.name("unrealizedDayPL")
    nullableDoubleAdapter.toJson(writer, points.unrealizedDayPL)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(59) {
      append("GeneratedJsonAdapter(").append("BrokerageAccountPerformanceDataPoints").append(')')
    }
  }
}
