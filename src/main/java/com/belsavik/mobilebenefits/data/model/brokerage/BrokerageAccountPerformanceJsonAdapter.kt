/*
 * Converts BrokerageAccountPerformance to and from JSON. One nullable Double adapter serves both
 * period fields, and a list adapter handles the data points. The list adapter uses the data point
 * adapter for each element, so a whole series parses in one call. fromJson accepts keys in any
 * order, ignores unknown ones, and builds the object after endObject. toJson always writes the
 * three keys in declaration order.
 */
package com.belsavik.mobilebenefits.data.model.brokerage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BrokerageAccountPerformanceJsonAdapter(moshi: Moshi) : JsonAdapter<BrokerageAccountPerformance>() {
    /**
     * The option indexes are 0 for periodChangeInCurrency, 1 for periodChangeInPercentage and 2
     * for performanceDataPoints. The when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("periodChangeInCurrency", "periodChangeInPercentage",
            "performanceDataPoints")

    /**
     * The adapter is looked up once and shared by both double fields, since they have the same
     * type.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "periodChangeInCurrency")

    private val nullableListOfBrokerageAccountPerformanceDataPointsAdapter:
            JsonAdapter<List<BrokerageAccountPerformanceDataPoints>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            BrokerageAccountPerformanceDataPoints::class.java), emptySet(), "performanceDataPoints")

    override fun fromJson(reader: JsonReader): BrokerageAccountPerformance {
        // A field whose key never appears stays null. A repeated key keeps its last value.
        var periodChangeInCurrency: Double? = null
        var periodChangeInPercentage: Double? = null
        var performanceDataPoints: List<BrokerageAccountPerformanceDataPoints>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"periodChangeInPercentage":-1.5,"performanceDataPoints":[]} gives
            // index 1 (-1.5) and then index 2, an empty list, while the currency field stays null.
            when (reader.selectName(options)) {
                0 -> periodChangeInCurrency = nullableDoubleAdapter.fromJson(reader)
                1 -> periodChangeInPercentage = nullableDoubleAdapter.fromJson(reader)
                2 -> performanceDataPoints = nullableListOfBrokerageAccountPerformanceDataPointsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BrokerageAccountPerformance(
                periodChangeInCurrency,
                periodChangeInPercentage,
                performanceDataPoints
        )
    }

    /**
     * Nulls are allowed in the fields but not for the whole value. Wrap the adapter with
     * nullSafe() to accept a null value.
     */
    override fun toJson(writer: JsonWriter, value_: BrokerageAccountPerformance?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("periodChangeInCurrency")
        nullableDoubleAdapter.toJson(writer, value_.periodChangeInCurrency)
        writer.name("periodChangeInPercentage")
        nullableDoubleAdapter.toJson(writer, value_.periodChangeInPercentage)
        writer.name("performanceDataPoints")
        nullableListOfBrokerageAccountPerformanceDataPointsAdapter.toJson(writer,
                value_.performanceDataPoints)
        writer.endObject()
    }

    /**
     * The capacity of 49 is 21 prefix characters, 27 name characters and 1 parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("BrokerageAccountPerformance").append(')')
    }
}
