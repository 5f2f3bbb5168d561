/*
 * Converts LineJson objects to and from JSON with Moshi; all seven properties are nullable
 * strings, read and written by a single String adapter. fromJson matches keys through options and
 * tracks the keys it saw in a bitmask. It then uses the plain constructor when all keys were seen,
 * or otherwise the cached defaults-applying constructor found by reflection. toJson writes every
 * key in the options order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class LineJsonJsonAdapter(moshi: Moshi) : JsonAdapter<LineJson>() {

    /**
     * Index order matters: selectName's result picks the when branch in fromJson and the bit it
     * clears, from 0x1 for Style to 0x40 for AccessibilityText.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "Style",
            "NameImageTag",
            "ValueImageTag",
            "Name",
            "Value",
            "LineWrap",
            "AccessibilityText"
        )

    /**
     * Shared by all seven properties; the name passed is only that of the first.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "style"
        )

    @Volatile
    private var constructorRef: Constructor<LineJson>? = null

    /**
     * 21 characters of prefix, 8 of class name and 1 parenthesis give the capacity of 30.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("LineJson").append(')')
    }

    override fun fromJson(reader: JsonReader): LineJson? {
        var style: String? = null
        var nameImageTag: String? = null
        var valueImageTag: String? = null
        var name: String? = null
        var value: String? = null
        var lineWrap: String? = null
        var accessibilityText: String? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the key is not in options; such keys and their values are skipped without
            // touching the mask.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null still counts as present: the bit is cleared, and null, not the
                    // default, reaches LineJson.
                    style = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    nameImageTag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    valueImageTag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    lineWrap = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    accessibilityText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // Seven cleared bits leave -1 with 0x7F cleared, which is -128. Without LineWrap, bit 0x20
        // stays set, mask0 is -96 and the defaults constructor fills lineWrap.
        if (mask0 == -128) {
            return LineJson(
                style = style,
                nameImageTag = nameImageTag,
                valueImageTag = valueImageTag,
                name = name,
                value = value,
                lineWrap = lineWrap,
                accessibilityText = accessibilityText
            )
        } else {
            // Missing properties: use the synthetic constructor that applies the defaults
            val localConstructor: Constructor<LineJson> = this.constructorRef
            ?: LineJson::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            // mask0 goes into the Int slot, where each set bit selects the declared default for
            // that position, and null fills the marker slot.
            return localConstructor.newInstance(
                style,
                nameImageTag,
                valueImageTag,
                name,
                value,
                lineWrap,
                accessibilityText,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on null instead of writing JSON null; nullable use goes through nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: LineJson?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("Style")
        nullableStringAdapter.toJson(writer, value_.style)
        writer.name("NameImageTag")
        nullableStringAdapter.toJson(writer, value_.nameImageTag)
        writer.name("ValueImageTag")
        nullableStringAdapter.toJson(writer, value_.valueImageTag)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("Value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.name("LineWrap")
        nullableStringAdapter.toJson(writer, value_.lineWrap)
        writer.name("AccessibilityText")
        nullableStringAdapter.toJson(writer, value_.accessibilityText)
        writer.endObject()
    }
}
