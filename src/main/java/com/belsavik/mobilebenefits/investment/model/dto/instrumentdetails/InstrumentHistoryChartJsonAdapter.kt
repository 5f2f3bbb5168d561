/*
 * Reads and writes InstrumentHistoryChart as a JSON object holding a symbol, two date strings and
 * a list of data points. The string keys share one nullable String adapter, and chartingData is
 * decoded as a List of InstrumentDataPoint. Keys that appear are tracked in mask0, which chooses
 * between the direct constructor and a cached default-argument constructor. toJson writes the four
 * keys in table order.
 */
package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InstrumentHistoryChartJsonAdapter(moshi: Moshi) : JsonAdapter<InstrumentHistoryChart>() {
  @Volatile
  private var constructorRef: Constructor<InstrumentHistoryChart>? = null

  /**
   * Indexes 0 to 3 map, in this order, to bits 0 to 3 of mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("symbol",
      "dateStart", "dateEnd", "chartingData")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "symbol")

  /**
   * Built from a parameterized List type, so each element is decoded by the InstrumentDataPoint
   * adapter that Moshi resolves.
   */
  private val nullableListOfInstrumentDataPointAdapter:
      JsonAdapter<List<InstrumentDataPoint>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      InstrumentDataPoint::class.java), emptySet(), "chartingData")

  override fun fromJson(reader: JsonReader): InstrumentHistoryChart {
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    var symbol: String? = null
    // Dates stay as raw strings; no format is checked here.
    var dateStart: String? = null
    var dateEnd: String? = null
    var chartingData: List<InstrumentDataPoint>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          symbol = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          dateStart = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          dateEnd = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          chartingData = nullableListOfInstrumentDataPointAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four keys present gives 0xfffffff0. A body with only symbol and chartingData leaves bits
    // 1 and 2 set, which gives 0xfffffff6 and the reflective path.
    if (mask0 == 0xfffffff0.toInt()) {
      return InstrumentHistoryChart(
          symbol = symbol,
          dateStart = dateStart,
          dateEnd = dateEnd,
          chartingData = chartingData
      )
    } else {
      // Missing properties fall back to their defaults via the synthetic constructor.
      val localConstructor: Constructor<InstrumentHistoryChart> = this.constructorRef
          ?: InstrumentHistoryChart::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 is passed as the default mask, so in that example dateStart and dateEnd take their
      // declared defaults.
      return localConstructor.newInstance(
          symbol,
          dateStart,
          dateEnd,
          chartingData,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: InstrumentHistoryChart?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("symbol")
    nullableStringAdapter.toJson(writer, value.symbol)
    writer.name("dateStart")
    nullableStringAdapter.toJson(writer, value.dateStart)
    writer.name("dateEnd")
    nullableStringAdapter.toJson(writer, value.dateEnd)
    writer.name("chartingData")
    nullableListOfInstrumentDataPointAdapter.toJson(writer, value.chartingData)
    writer.endObject()
  }

  /**
   * 44 equals 21 characters of prefix, 22 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("InstrumentHistoryChart").append(')')
  }
}
