/*
 * Converts ChooserInputValueSetJson to and from a JSON object with the keys Style, DefaultValue
 * and Values, passing each value to an adapter taken from the given Moshi instance. Reading
 * records in a bit mask which keys appeared. It then calls the three-argument constructor, or a
 * cached reflective constructor that receives the mask when any key was missing. Writing emits all
 * three keys in options order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class ChooserInputValueSetJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ChooserInputValueSetJson>() {
    /**
     * Position here is what selectName returns: 0 for Style, 1 for DefaultValue, 2 for Values, and
     * -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Style",
        "DefaultValue",
        "Values")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "style")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        setOf(), "defaultValue")

    private val nullableListOfChooserInputValueJsonAdapter:
            JsonAdapter<List<ChooserInputValueJson>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ChooserInputValueJson::class.java), setOf(), "values")

    /**
     * Cached after the first lookup. Volatile lets other threads see the stored constructor; two
     * threads that race simply look it up twice and keep either result.
     */
    @Volatile
    private var constructorRef: Constructor<ChooserInputValueSetJson>? = null

    override fun fromJson(reader: JsonReader): ChooserInputValueSetJson? {
        var style: String? = null
        var defaultValue: Int? = null
        var values: List<ChooserInputValueJson>? = null
        // All bits start set, and each key found clears its bit (Style bit 0, DefaultValue bit 1,
        // Values bit 2). An explicit JSON null still clears the bit, so null is passed instead of
        // a default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed name and value together and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    style = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    defaultValue = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    // A repeated key overwrites the earlier value; clearing its bit again changes
                    // nothing.
                    values = nullableListOfChooserInputValueJsonAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared, so every key was present. JSON holding only Style
        // leaves -2, which fails this check.
        if (mask0 == -8) {
            return ChooserInputValueSetJson(style, defaultValue, values)
        }
        // Some properties were absent: use the synthetic constructor that applies their defaults
        val localConstructor: Constructor<ChooserInputValueSetJson> =
        this.constructorRef ?: ChooserInputValueSetJson::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits tell the constructor which parameters get defaults; mask0 -2 means defaultValue
        // and values. The null fills the marker parameter.
        return localConstructor.newInstance(style, defaultValue, values, mask0, null)
    }

    override fun toJson(writer: JsonWriter, json: ChooserInputValueSetJson?) {
        // Null is rejected; callers that need nullable output must wrap this adapter with
        // nullSafe().
        if (json == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Style")
        nullableStringAdapter.toJson(writer, json.style)
        writer.name("DefaultValue")
        nullableIntAdapter.toJson(writer, json.defaultValue)
        writer.name("Values")
        nullableListOfChooserInputValueJsonAdapter.toJson(writer, json.values)
        writer.endObject()
    }

    /**
     * 46 is the exact length: 21 for the prefix, 24 for the type name, 1 for ')'.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ChooserInputValueSetJson").append(')') }
}
