/*
 * Turns a portfolio breakdown JSON object into a PortfolioBreakdown and back. It reads four
 * nullable fields, symbol and name as strings and marketValue and percentAgainstAccount as
 * doubles, through two delegate adapters obtained from Moshi. While reading, it records in a bit
 * mask which fields actually appeared. If all four appeared, it calls the normal constructor.
 * Otherwise it calls the default-arguments constructor, found by reflection and cached, so the
 * missing fields take their declared defaults. Writing always emits all four names in a fixed
 * order, including null values.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PortfolioBreakdownJsonAdapter(moshi: Moshi) : JsonAdapter<PortfolioBreakdown>() {

    /**
     * The order of these names fixes the indices that selectName returns, so it must stay in step
     * with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("symbol",
            "name",
            "marketValue",
            "percentAgainstAccount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "symbol")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "marketValue")

    /**
     * Filled on first use by fromJson. Volatile makes the cached constructor visible to other
     * threads; two threads may each look it up once, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<PortfolioBreakdown>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PortfolioBreakdown)"

    override fun fromJson(reader: JsonReader): PortfolioBreakdown {
        var symbol: String? = null
        var name: String? = null
        var marketValue: Double? = null
        var percentAgainstAccount: Double? = null
        // Each bit cleared here marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A field present with a JSON null still clears its bit, so the explicit null is
                // passed and its default is not used. For a duplicate key the last value wins.
                0 -> {
                    symbol = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    marketValue = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    percentAgainstAccount = nullableDoubleAdapter.fromJson(reader)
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
        // Bits 0 to 3 are all clear only when every field appeared. For example, if marketValue is
        // missing, mask0 is 0xfffffff4, so this check fails and defaults are used.
        if (mask0 == 0xfffffff0.toInt()) {
            return PortfolioBreakdown(
                    symbol = symbol,
                    name = name,
                    marketValue = marketValue,
                    percentAgainstAccount = percentAgainstAccount
            )
        }
        // Some properties were absent: use the synthetic constructor so their defaults apply.
        val localConstructor: Constructor<PortfolioBreakdown> = this.constructorRef
                ?: PortfolioBreakdown::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // mask0 tells the constructor which arguments to replace with defaults, and the trailing
        // null fills the marker parameter. An empty object leaves mask0 at -1, so all four fields
        // take their defaults.
        return localConstructor.newInstance(symbol, name, marketValue, percentAgainstAccount, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: PortfolioBreakdown?) {
        if (value == null) {
            // Only non-null values are accepted, so nulls must be handled by a nullSafe wrapper
            // around this adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("symbol")
        nullableStringAdapter.toJson(writer, value.symbol)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("marketValue")
        nullableDoubleAdapter.toJson(writer, value.marketValue)
        writer.name("percentAgainstAccount")
        nullableDoubleAdapter.toJson(writer, value.percentAgainstAccount)
        writer.endObject()
    }
}
