/*
 * Maps InstrumentDetail objects to and from JSON with Moshi, covering sixteen keys: four strings,
 * eleven numbers and a TransactionRestriction. fromJson walks the object once, sends each known
 * key through the matching shared adapter, and clears one bit of mask0 for each key it sees. After
 * the object closes, the mask decides whether the regular constructor can be called or the cached
 * default-argument constructor must fill the gaps. toJson emits the same sixteen keys in the same
 * order as the options table.
 */
package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InstrumentDetailJsonAdapter(moshi: Moshi) : JsonAdapter<InstrumentDetail>() {
  /**
   * Filled the first time an object lacks a key and reused after that; volatile makes the cached
   * constructor visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<InstrumentDetail>? = null

  /**
   * Index order matters: option i is handled by when branch i and owns bit i of mask0, from bit 0
   * for name up to bit 15 for transactionRestriction.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "description", "image",
      "sector", "close", "priorClose", "openPrice", "fiftyTwoWeekLow", "fiftyTwoWeekHigh",
      "dividendYield", "peRatio", "volume", "lastTradePrice", "todayChangeInCurrency",
      "todayChangeInPercent", "transactionRestriction")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Shared by all eleven numeric properties, including volume, which is a Double in this type.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "close")

  /**
   * Resolved through the Moshi instance, so how JSON strings are matched to enum constants is up
   * to whatever adapter Moshi supplies for TransactionRestriction.
   */
  private val nullableTransactionRestrictionAdapter:
      JsonAdapter<TransactionRestriction?> = moshi.adapter(TransactionRestriction::class.java,
      emptySet(), "transactionRestriction")

  override fun fromJson(reader: JsonReader): InstrumentDetail {
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    // A key sent as JSON null leaves its local null but still clears its bit, so that property
    // gets null rather than its default.
    var name: String? = null
    var description: String? = null
    var image: String? = null
    var sector: String? = null
    var close: Double? = null
    var priorClose: Double? = null
    var openPrice: Double? = null
    var fiftyTwoWeekLow: Double? = null
    var fiftyTwoWeekHigh: Double? = null
    var dividendYield: Double? = null
    var peRatio: Double? = null
    var volume: Double? = null
    var lastTradePrice: Double? = null
    var todayChangeInCurrency: Double? = null
    var todayChangeInPercent: Double? = null
    var transactionRestriction: TransactionRestriction? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value without error.
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          sector = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          close = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          priorClose = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          openPrice = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          fiftyTwoWeekLow = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        // From index 8 on, the cleared bits move into the second byte: 0xfffffeff clears bit 8.
        8 -> {
          fiftyTwoWeekHigh = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          dividendYield = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          peRatio = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          volume = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          lastTradePrice = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          todayChangeInCurrency = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          todayChangeInPercent = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          transactionRestriction = nullableTransactionRestrictionAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Sixteen keys clear bits 0 to 15, which leaves 0xffff0000. If only transactionRestriction is
    // missing, bit 15 stays set and mask0 is 0xffff8000, so the reflective path supplies its
    // default.
    if (mask0 == 0xffff0000.toInt()) {
      return InstrumentDetail(
          name = name,
          description = description,
          image = image,
          sector = sector,
          close = close,
          priorClose = priorClose,
          openPrice = openPrice,
          fiftyTwoWeekLow = fiftyTwoWeekLow,
          fiftyTwoWeekHigh = fiftyTwoWeekHigh,
          dividendYield = dividendYield,
          peRatio = peRatio,
          volume = volume,
          lastTradePrice = lastTradePrice,
          todayChangeInCurrency = todayChangeInCurrency,
          todayChangeInPercent = todayChangeInPercent,
          transactionRestriction = transactionRestriction
      )
    } else {
      // Missing properties fall back to their defaults via the synthetic constructor.
      val localConstructor: Constructor<InstrumentDetail> = this.constructorRef
          ?: InstrumentDetail::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType,
          TransactionRestriction::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The constructor takes the sixteen property types, one Int mask and the default-constructor
      // marker; one Int mask covers up to 32 parameters, so sixteen fit. Set bits select declared
      // defaults, cleared bits take the values read, and null goes into the marker slot.
      return localConstructor.newInstance(
          name,
          description,
          image,
          sector,
          close,
          priorClose,
          openPrice,
          fiftyTwoWeekLow,
          fiftyTwoWeekHigh,
          dividendYield,
          peRatio,
          volume,
          lastTradePrice,
          todayChangeInCurrency,
          todayChangeInPercent,
          transactionRestriction,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws NullPointerException, as the message notes that .nullSafe() avoids. A
   * non-null value always produces an object with all sixteen names, and the writer's settings
   * decide whether null members are written.
   */
  override fun toJson(writer: JsonWriter, value: InstrumentDetail?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("sector")
    nullableStringAdapter.toJson(writer, value.sector)
    writer.name("close")
    nullableDoubleAdapter.toJson(writer, value.close)
    writer.name("priorClose")
    nullableDoubleAdapter.toJson(writer, value.priorClose)
    writer.name("openPrice")
    nullableDoubleAdapter.toJson(writer, value.openPrice)
    writer.name("fiftyTwoWeekLow")
    nullableDoubleAdapter.toJson(writer, value.fiftyTwoWeekLow)
    writer.name("fiftyTwoWeekHigh")
    nullableDoubleAdapter.toJson(writer, value.fiftyTwoWeekHigh)
    writer.name("dividendYield")
    nullableDoubleAdapter.toJson(writer, value.dividendYield)
    writer.name("peRatio")
    nullableDoubleAdapter.toJson(writer, value.peRatio)
    writer.name("volume")
    nullableDoubleAdapter.toJson(writer, value.volume)
    writer.name("lastTradePrice")
    nullableDoubleAdapter.toJson(writer, value.lastTradePrice)
    writer.name("todayChangeInCurrency")
    nullableDoubleAdapter.toJson(writer, value.todayChangeInCurrency)
    writer.name("todayChangeInPercent")
    nullableDoubleAdapter.toJson(writer, value.todayChangeInPercent)
    writer.name("transactionRestriction")
    nullableTransactionRestrictionAdapter.toJson(writer, value.transactionRestriction)
    writer.endObject()
  }

  /**
   * 38 is the exact length of the result: 21 characters of prefix, 16 for the class name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("InstrumentDetail").append(')')
  }
}
