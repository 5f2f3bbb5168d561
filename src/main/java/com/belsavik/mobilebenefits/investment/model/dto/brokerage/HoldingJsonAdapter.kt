/*
 * Maps JSON objects describing a holding, with four string fields and eleven numeric ones, to and
 * from Holding through Moshi. Two shared delegates handle every value: one nullable String adapter
 * and one boxed Double adapter. fromJson walks the keys in any order, assigns the matching local
 * and clears that key's bit in a 15-bit presence mask. After the object ends, it calls the primary
 * constructor only when every key was present. Otherwise it calls a reflected constructor that
 * fills in defaults for the missing keys. toJson emits all fifteen keys in the same order as the
 * options table.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class HoldingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Holding>() {
  /**
   * Each name's position is the index selectName returns and the bit that index owns: index n
   * clears 1 shl n, so imageURL clears 0x1 and openPrice, at 14, clears 0x4000. Reordering this
   * list without changing the branches would store values in the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("imageURL", "symbol", "name", "side", "openQuantity",
      "costBasis", "marketValue", "priorClose", "availableForTradingQuantity", "averagePrice",
      "marketPrice", "unrealizedPl", "unrealizedDayPlPercent", "unrealizedDayPl", "openPrice")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imageURL")

  /**
   * This one delegate serves all eleven Double properties; javaObjectType gives the boxed type, so
   * a JSON null decodes to null instead of failing.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "openQuantity")

  /**
   * Starts as null and is filled by the first call that needs the reflected constructor; volatile
   * makes that write visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<Holding>? = null

  override fun fromJson(reader: JsonReader): Holding? {
    // All 32 bits start set, meaning every property is absent; only the low 15 are ever cleared.
    var mask0 = -1
    var imageURL: String? = null
    var symbol: String? = null
    var name: String? = null
    var side: String? = null
    var openQuantity: Double? = null
    var costBasis: Double? = null
    var marketValue: Double? = null
    var priorClose: Double? = null
    var availableForTradingQuantity: Double? = null
    var averagePrice: Double? = null
    var marketPrice: Double? = null
    var unrealizedPl: Double? = null
    var unrealizedDayPlPercent: Double? = null
    var unrealizedDayPl: Double? = null
    var openPrice: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          imageURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          symbol = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          side = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          openQuantity = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          costBasis = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          marketValue = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          priorClose = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          availableForTradingQuantity = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          averagePrice = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          marketPrice = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          unrealizedPl = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          unrealizedDayPlPercent = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          unrealizedDayPl = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          openPrice = nullableDoubleAdapter.fromJson(reader)
          // openPrice owns the fifteenth and highest bit, so all fifteen properties still fit in
          // this single int.
          mask0 = mask0 and 0x4000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested arrays or objects, so the next
          // selectName starts at a key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All properties were present, so the primary constructor can be used directly
    if (mask0 == -32768) {
      // -32768 is -1 with bits 0 to 14 cleared (0xFFFF8000). If only symbol and marketPrice were
      // missing, bits 1 and 10 stay set, so the mask is -32768 + 2 + 1024 = -31742, and the
      // reflected constructor defaults exactly those two.
      return Holding(imageURL, symbol, name, side, openQuantity, costBasis, marketValue, priorClose,
          availableForTradingQuantity, averagePrice, marketPrice, unrealizedPl,
          unrealizedDayPlPercent, unrealizedDayPl, openPrice)
    }
    val localConstructor = constructorRef
    return if (localConstructor == null) {
      // The listed types must match the primary constructor's fifteen parameter types in order,
      // followed by the int mask and the marker; any mismatch surfaces as NoSuchMethodException on
      // the first object with a missing key.
      val constructor = Holding::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
      constructor.newInstance(
          imageURL,
          symbol,
          name,
          side,
          openQuantity,
          costBasis,
          marketValue,
          priorClose,
          availableForTradingQuantity,
          averagePrice,
          marketPrice,
          unrealizedPl,
          unrealizedDayPlPercent,
          unrealizedDayPl,
          openPrice,
          mask0,
          null)
    } else {
      localConstructor.newInstance(
          imageURL,
          symbol,
          name,
          side,
          openQuantity,
          costBasis,
          marketValue,
          priorClose,
          availableForTradingQuantity,
          averagePrice,
          marketPrice,
          unrealizedPl,
          unrealizedDayPlPercent,
          unrealizedDayPl,
          openPrice,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, holding: Holding?) {
    // This adapter never writes a Holding as JSON null; a null argument throws, and nullSafe()
    // must wrap it for that case.
    if (holding == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imageURL")
    // Null properties are still passed to the nullable delegate, so whether such a key appears
    // with null depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, holding.imageURL)
    writer.name("symbol")
    nullableStringAdapter.toJson(writer, holding.symbol)
    writer.name("name")
    nullableStringAdapter.toJson(writer, holding.name)
    writer.name("side")
    nullableStringAdapter.toJson(writer, holding.side)
    writer.name("openQuantity")
    nullableDoubleAdapter.toJson(writer, holding.openQuantity)
    writer.name("costBasis")
    nullableDoubleAdapter.toJson(writer, holding.costBasis)
    writer.name("marketValue")
    nullableDoubleAdapter.toJson(writer, holding.marketValue)
    writer.name("priorClose")
    nullableDoubleAdapter.toJson(writer, holding.priorClose)
    writer.name("availableForTradingQuantity")
    nullableDoubleAdapter.toJson(writer, holding.availableForTradingQuantity)
    writer.name("averagePrice")
    nullableDoubleAdapter.toJson(writer, holding.averagePrice)
    writer.name("marketPrice")
    nullableDoubleAdapter.toJson(writer, holding.marketPrice)
    writer.name("unrealizedPl")
    nullableDoubleAdapter.toJson(writer, holding.unrealizedPl)
    writer.name("unrealizedDayPlPercent")
    nullableDoubleAdapter.toJson(writer, holding.unrealizedDayPlPercent)
    writer.name("unrealizedDayPl")
    nullableDoubleAdapter.toJson(writer, holding.unrealizedDayPl)
    writer.name("openPrice")
    nullableDoubleAdapter.toJson(writer, holding.openPrice)
    writer.endObject()
  }

  override fun toString(): String {
    // 29 is the exact result length: 21 + 7 + 1.
    return buildString(29) {
      append("GeneratedJsonAdapter(").append("Holding").append(')')
    }
  }
}
