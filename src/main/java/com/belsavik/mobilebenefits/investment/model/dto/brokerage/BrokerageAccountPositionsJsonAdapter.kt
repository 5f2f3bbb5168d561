/*
 * Maps JSON objects with holdings and portfolioBreakdown arrays to and from
 * BrokerageAccountPositions. Each array goes to a delegate list adapter built from a parameterized
 * List type, so per-element decoding is done by the adapters Moshi supplies for Holding and
 * PortfolioBreakdown. fromJson marks each key it sees in a mask and then chooses either the
 * primary constructor or a cached reflected one. toJson writes both arrays.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class BrokerageAccountPositionsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BrokerageAccountPositions>() {
  private val options: JsonReader.Options = JsonReader.Options.of("holdings", "portfolioBreakdown")

  private val nullableListOfHoldingAdapter: JsonAdapter<List<Holding>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Holding::class.java), emptySet(),
      "holdings")

  private val nullableListOfPortfolioBreakdownAdapter: JsonAdapter<List<PortfolioBreakdown>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PortfolioBreakdown::class.java),
      emptySet(), "portfolioBreakdown")

  @Volatile
  private var constructorRef: Constructor<BrokerageAccountPositions>? = null

  override fun fromJson(reader: JsonReader): BrokerageAccountPositions? {
    var mask0 = -1
    var holdings: List<Holding>? = null
    var portfolioBreakdown: List<PortfolioBreakdown>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys not in options reach the -1 branch, which discards both the name and its whole value
      // so the loop continues at the next key.
      when (reader.selectName(options)) {
        0 -> {
          holdings = nullableListOfHoldingAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          portfolioBreakdown = nullableListOfPortfolioBreakdownAdapter.fromJson(reader)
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
      // Example: an empty object {} leaves the mask at -1 with every bit set, so both lists take
      // the constructor's defaults through the reflected path.
      return BrokerageAccountPositions(holdings, portfolioBreakdown)
    }
    val localConstructor = constructorRef
    return if (localConstructor == null) {
      val constructor = BrokerageAccountPositions::class.java.getDeclaredConstructor(MutableList::class.java,
          MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
      constructor.newInstance(
          holdings,
          portfolioBreakdown,
          mask0,
          null)
    } else {
      localConstructor.newInstance(
          holdings,
          portfolioBreakdown,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, positions: BrokerageAccountPositions?) {
    // A null value is rejected before beginObject, so nothing is written for it; nullSafe() writes
    // a JSON null instead, without calling this method.
    if (positions == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("holdings")
    nullableListOfHoldingAdapter.toJson(writer, positions.holdings)
    writer.name("portfolioBreakdown")
    nullableListOfPortfolioBreakdownAdapter.toJson(writer, positions.portfolioBreakdown)
    writer.endObject()
  }

  override fun toString(): String {
    // 47 matches the result exactly: 21 + 25 + 1 characters.
    return buildString(47) {
      append("GeneratedJsonAdapter(").append("BrokerageAccountPositions").append(')')
    }
  }
}
