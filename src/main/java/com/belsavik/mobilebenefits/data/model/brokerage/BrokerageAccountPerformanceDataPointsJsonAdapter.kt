/*
 * Converts BrokerageAccountPerformanceDataPoints to and from JSON using a string adapter and a
 * boxed-double adapter from Moshi. fromJson gathers date and equity in any key order and skips
 * unknown keys. After endObject it builds the point, and any missing key leaves its field null.
 * toJson writes date and then equity.
 */
package com.belsavik.mobilebenefits.data.model.brokerage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BrokerageAccountPerformanceDataPointsJsonAdapter(moshi: Moshi) : JsonAdapter<BrokerageAccountPerformanceDataPoints>() {
    private val options: JsonReader.Options = JsonReader.Options.of("date", "equity")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "date")

    /**
     * javaObjectType asks Moshi for the boxed Double adapter, so a JSON null becomes null instead
     * of being rejected as a primitive double would be.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "equity")

    override fun fromJson(reader: JsonReader): BrokerageAccountPerformanceDataPoints {
        var date: String? = null
        var equity: Double? = null

        reader.beginObject()
        // For example, {"equity":12.5,"note":"x"} sets equity from index 1 and skips "note" as -1.
        // The date stays null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> date = nullableStringAdapter.fromJson(reader)
                1 -> equity = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BrokerageAccountPerformanceDataPoints(
                date,
                equity
        )
    }

    /**
     * A null point throws. Null fields still pass through their nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value_: BrokerageAccountPerformanceDataPoints?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("equity")
        nullableDoubleAdapter.toJson(writer, value_.equity)
        writer.endObject()
    }

    /**
     * The capacity of 59 is 21 prefix characters, 37 name characters and 1 parenthesis.
     */
    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("BrokerageAccountPerformanceDataPoints").append(')')
    }
}
