/*
 * Reads and writes TextFieldInputJson as a JSON object with nine keys: five strings, three doubles
 * (MinValue, MaxValue, Increment) and the int MaxLength. fromJson reads each key into a local and
 * clears that key's bit in a mask. It then builds the object directly when all nine were present,
 * or through a cached reflective constructor so that missing properties fall back to their
 * defaults. toJson emits every key in the same order as options, passing each value through the
 * adapter for its type.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TextFieldInputJsonJsonAdapter(moshi: Moshi) : JsonAdapter<TextFieldInputJson>() {

    /**
     * The position of each name is the index selectName returns and the bit it clears: Format is 0
     * and bit 0x1, and Increment is 8 and bit 0x100.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Format",
            "AutocapitalizationType", "DefaultValue", "Hint", "MinValue", "MaxValue", "MaxLength",
            "HelperText", "Increment")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "format")

    /**
     * Uses the boxed Double type so a JSON null decodes to null; one instance serves all three
     * decimal keys.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "minValue")

    /**
     * Uses the boxed Int type, so MaxLength can be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "maxLength")

    /**
     * Filled lazily by the first object that lacks a key; concurrent first calls may each do the
     * lookup, and every lookup stores an equal constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TextFieldInputJson>? = null

    override fun fromJson(reader: JsonReader): TextFieldInputJson {
        // Each bit that is cleared marks a property that was present in the JSON
        var mask = -1
        var format: String? = null
        var autocapitalizationType: String? = null
        var defaultValue: String? = null
        var hint: String? = null
        var minValue: Double? = null
        var maxValue: Double? = null
        var maxLength: Int? = null
        var helperText: String? = null
        var increment: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null still clears the key's bit and yields null, not the default; a
            // key that appears twice keeps its last value.
            when (reader.selectName(options)) {
                0 -> {
                    format = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    autocapitalizationType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    defaultValue = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    hint = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    minValue = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    maxValue = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    maxLength = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    helperText = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    increment = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bits 0 through 8 cleared from -1 give -512. If only Hint and Increment are absent, mask
        // is -512 or 0x8 or 0x100, which is -248, and the reflective path runs.
        if (mask == -512) {
            return TextFieldInputJson(
                    format = format,
                    autocapitalizationType = autocapitalizationType,
                    defaultValue = defaultValue,
                    hint = hint,
                    minValue = minValue,
                    maxValue = maxValue,
                    maxLength = maxLength,
                    helperText = helperText,
                    increment = increment
            )
        }
        // Some properties were absent: use the synthetic constructor so their default values apply
        val localConstructor: Constructor<TextFieldInputJson> = this.constructorRef
                ?: TextFieldInputJson::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, Double::class.javaObjectType,
                Double::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                Double::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Arguments must match the parameter types looked up above: nine values, the mask whose
        // set bits pick defaults, then null for the marker.
        return localConstructor.newInstance(format, autocapitalizationType, defaultValue, hint, minValue,
                maxValue, maxLength, helperText, increment, mask, null)
    }

    /**
     * A null value throws instead of writing JSON null; null properties are still handed to their
     * nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value: TextFieldInputJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Format")
        nullableStringAdapter.toJson(writer, value.format)
        writer.name("AutocapitalizationType")
        nullableStringAdapter.toJson(writer, value.autocapitalizationType)
        writer.name("DefaultValue")
        nullableStringAdapter.toJson(writer, value.defaultValue)
        writer.name("Hint")
        nullableStringAdapter.toJson(writer, value.hint)
        writer.name("MinValue")
        nullableDoubleAdapter.toJson(writer, value.minValue)
        writer.name("MaxValue")
        nullableDoubleAdapter.toJson(writer, value.maxValue)
        writer.name("MaxLength")
        nullableIntAdapter.toJson(writer, value.maxLength)
        writer.name("HelperText")
        nullableStringAdapter.toJson(writer, value.helperText)
        writer.name("Increment")
        nullableDoubleAdapter.toJson(writer, value.increment)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TextFieldInputJson)"
}
