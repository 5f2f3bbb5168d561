/*
 * Maps JSON objects with displayMessage and transactionDate strings to and from OrderTransaction.
 * A single nullable String delegate reads and writes both values, and transactionDate is kept as
 * the raw string, with no date parsing here. fromJson notes each key it reads in a mask. It uses
 * the primary constructor when both keys arrived, and otherwise a cached reflected constructor
 * that supplies defaults.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class OrderTransactionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderTransaction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("displayMessage", "transactionDate")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "displayMessage")

  @Volatile
  private var constructorRef: Constructor<OrderTransaction>? = null

  override fun fromJson(reader: JsonReader): OrderTransaction? {
    var mask0 = -1
    var displayMessage: String? = null
    var transactionDate: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          displayMessage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          transactionDate = nullableStringAdapter.fromJson(reader)
          // A repeated key simply overwrites the earlier value; its bit is already clear, so the
          // mask does not change.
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
      // If only displayMessage was read, the mask is -1 with bit 0 cleared, giving -2, so
      // transactionDate is defaulted through the reflected path below.
      return OrderTransaction(displayMessage, transactionDate)
    }
    val localConstructor = constructorRef
    return if (localConstructor == null) {
      val constructor = OrderTransaction::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      // Once stored, the constructor is reused, and later calls with missing keys take the else
      // branch without another reflective lookup.
      this.constructorRef = constructor
      constructor.newInstance(
          displayMessage,
          transactionDate,
          mask0,
          null)
    } else {
      localConstructor.newInstance(
          displayMessage,
          transactionDate,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, transaction: OrderTransaction?) {
    if (transaction == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("displayMessage")
    nullableStringAdapter.toJson(writer, transaction.displayMessage)
    writer.name("transactionDate")
    nullableStringAdapter.toJson(writer, transaction.transactionDate)
    writer.endObject()
  }

  override fun toString(): String {
    // 38 is the exact result length: 21 + 16 + 1.
    return buildString(38) {
      append("GeneratedJsonAdapter(").append("OrderTransaction").append(')')
    }
  }
}
