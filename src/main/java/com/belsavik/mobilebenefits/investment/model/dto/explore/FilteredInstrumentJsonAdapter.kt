/*
 * Reads and writes FilteredInstrument JSON objects with five nullable fields: name, symbol and
 * imageUrl as strings, marketPrice as a double, and status as an InstrumentStatus. The status
 * adapter is whatever Moshi provides for that enum. fromJson clears one bit in mask0 for each
 * field it meets and skips names it does not know. When all five fields are present, it builds the
 * object directly. When any field is missing, it passes the mask to the cached default-arguments
 * constructor, so the missing fields get their defaults. toJson writes every field, nulls
 * included, in the same order as the options list.
 */
package com.belsavik.mobilebenefits.investment.model.dto.explore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FilteredInstrumentJsonAdapter(moshi: Moshi) : JsonAdapter<FilteredInstrument>() {

    /**
     * selectName returns the position of a name in this list, and that position picks the when
     * branch below, so reordering the list requires renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
            "symbol",
            "imageUrl",
            "marketPrice",
            "status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "name")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "marketPrice")

    private val nullableInstrumentStatusAdapter: JsonAdapter<InstrumentStatus?> = moshi.adapter<InstrumentStatus?>(InstrumentStatus::class.java, emptySet(), "status")

    /**
     * Set lazily by fromJson the first time a field is absent, so later objects with missing
     * fields skip the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FilteredInstrument>? = null

    override fun toString(): String = "GeneratedJsonAdapter(FilteredInstrument)"

    override fun fromJson(reader: JsonReader): FilteredInstrument {
        var name: String? = null
        var symbol: String? = null
        var imageUrl: String? = null
        var marketPrice: Double? = null
        var status: InstrumentStatus? = null
        // Each bit cleared here marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    symbol = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    marketPrice = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                // Bit 4 belongs to status. All five bits use the same scheme: bit n is cleared for
                // the option at index n.
                4 -> {
                    status = nullableInstrumentStatusAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, JSON that has only name and symbol leaves mask0 at 0xfffffffc. That is not
        // 0xffffffe0, so imageUrl, marketPrice and status fall back to their defaults through the
        // path below.
        if (mask0 == 0xffffffe0.toInt()) {
            return FilteredInstrument(
                    name = name,
                    symbol = symbol,
                    imageUrl = imageUrl,
                    marketPrice = marketPrice,
                    status = status
            )
        }
        // Some properties were absent: use the synthetic constructor so their defaults apply.
        val localConstructor: Constructor<FilteredInstrument> = this.constructorRef
                ?: FilteredInstrument::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        String::class.java, Double::class.javaObjectType, InstrumentStatus::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The argument order matches the constructor signature looked up above: the five fields,
        // then the mask, then null for the marker.
        return localConstructor.newInstance(name, symbol, imageUrl, marketPrice, status, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: FilteredInstrument?) {
        if (value == null) {
            // Writing a null value throws, so callers must wrap this adapter with nullSafe when
            // the value can be null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("symbol")
        nullableStringAdapter.toJson(writer, value.symbol)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("marketPrice")
        nullableDoubleAdapter.toJson(writer, value.marketPrice)
        writer.name("status")
        nullableInstrumentStatusAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
