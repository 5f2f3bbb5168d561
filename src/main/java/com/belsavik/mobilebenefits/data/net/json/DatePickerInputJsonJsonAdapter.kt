/*
 * Converts DatePickerInputJson to and from JSON, where the key DefaultValue carries the
 * defaultXmlDate property as a string. Other keys are skipped. When DefaultValue is missing, the
 * mask path gives the property its default through a reflective constructor cached in
 * constructorRef.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class DatePickerInputJsonJsonAdapter(moshi: Moshi) : JsonAdapter<DatePickerInputJson>() {
    /**
     * The JSON name differs from the property: DefaultValue maps to defaultXmlDate in both
     * directions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("DefaultValue")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "defaultXmlDate")

    @Volatile
    private var constructorRef: Constructor<DatePickerInputJson>? = null

    override fun fromJson(reader: JsonReader): DatePickerInputJson? {
        var defaultXmlDate: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The string is stored as read; nothing here parses or checks it as a date.
                    defaultXmlDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
            }
        }
        reader.endObject()
        // -2 means DefaultValue was present, even as null; only its absence leaves -1 and triggers
        // the default.
        if (mask0 == -2) {
            return DatePickerInputJson(defaultXmlDate)
        }
        // Some properties were absent: use the synthetic constructor that applies their defaults
        val localConstructor: Constructor<DatePickerInputJson> =
        this.constructorRef ?: DatePickerInputJson::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The mask -1 marks defaultXmlDate for its default, and null fills the marker slot.
        return localConstructor.newInstance(defaultXmlDate, mask0, null)
    }

    override fun toJson(writer: JsonWriter, json: DatePickerInputJson?) {
        if (json == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Written under the same DefaultValue key that fromJson reads, so a round trip keeps the
        // name.
        writer.name("DefaultValue")
        nullableStringAdapter.toJson(writer, json.defaultXmlDate)
        writer.endObject()
    }

    /**
     * 41 = 21 for the prefix + 19 for the type name + 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DatePickerInputJson").append(')') }
}
