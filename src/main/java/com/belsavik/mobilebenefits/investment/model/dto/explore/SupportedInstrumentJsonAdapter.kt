/*
 * Converts between a JSON object and SupportedInstrument using a single nullable string field,
 * displayString, and ignores any other names. fromJson tracks in bit 0 of mask0 whether that field
 * appeared. If it appeared, even as JSON null, the plain constructor receives its value. If it did
 * not appear, the cached default-arguments constructor receives the mask, so the declared default
 * applies. toJson always writes displayString, as null if the value is null.
 */
package com.belsavik.mobilebenefits.investment.model.dto.explore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupportedInstrumentJsonAdapter(moshi: Moshi) : JsonAdapter<SupportedInstrument>() {

    private val options: JsonReader.Options = JsonReader.Options.of("displayString")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "displayString")

    @Volatile
    private var constructorRef: Constructor<SupportedInstrument>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SupportedInstrument)"

    override fun fromJson(reader: JsonReader): SupportedInstrument {
        var displayString: String? = null
        // Each bit cleared here marks a property that was present in the JSON.
        var mask0 = -1
        // An empty object never enters the loop, so mask0 stays -1 and the default path is taken.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    displayString = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The check is equal only when displayString appeared. If it was absent, mask0 is still -1
        // and the value comes from the default.
        if (mask0 == 0xfffffffe.toInt()) {
            return SupportedInstrument(
                    displayString = displayString
            )
        }
        // Some properties were absent: use the synthetic constructor so their defaults apply.
        val localConstructor: Constructor<SupportedInstrument> = this.constructorRef
                ?: SupportedInstrument::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Here mask0 is -1, which sets bit 0 so the default for displayString is used, and
        // displayString is still null.
        return localConstructor.newInstance(displayString, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: SupportedInstrument?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("displayString")
        nullableStringAdapter.toJson(writer, value.displayString)
        writer.endObject()
    }
}
