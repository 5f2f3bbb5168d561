/*
 * Reads and writes ListItemMessageJson as a JSON object with the keys Title, Text and ImageTag,
 * all handled by one String? adapter. fromJson collects values in any order and tracks the keys it
 * has seen in mask0. It uses the direct constructor when all three keys appeared, otherwise a
 * defaults-aware constructor looked up by reflection and cached. toJson writes the three keys in
 * fixed order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * ListItemMessageJson JSON adapter using Moshi.
 */
class ListItemMessageJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ListItemMessageJson>() {

    /**
     * Index 0, 1 or 2 from selectName picks the branch and the mask bit, so this order must match
     * both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Title",
        "Text",
        "ImageTag")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    @Volatile
    private var constructorRef: Constructor<ListItemMessageJson>? = null

    /**
     * The capacity of 41 is the exact length of "GeneratedJsonAdapter(ListItemMessageJson)".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ListItemMessageJson").append(')')
    }

    override fun fromJson(reader: JsonReader): ListItemMessageJson {
        reader.beginObject()

        var title: String? = null
        var text: String? = null
        var imageTag: String? = null
        // Bits 0 to 2 are cleared as Title, Text and ImageTag are read. Any bit still set makes
        // that property take its default, even if the JSON had no such key at all.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    imageTag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their whole values are dropped, so extra server fields do
                    // not cause failure.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 means all three keys appeared. A body with only Text gives -3 and goes through the
        // defaults path.
        if (mask0 == -8) {
            return ListItemMessageJson(title,
                text,
                imageTag)
        } else {
            // The parameters are three Strings, the int mask and the marker. After the first
            // lookup the result is kept in constructorRef and reused.
            val localConstructor: Constructor<ListItemMessageJson> = this.constructorRef ?: ListItemMessageJson::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(title,
                text,
                imageTag,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ListItemMessageJson?) {
        if (value == null) {
            // Callers that may pass null must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("Text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("ImageTag")
        nullableStringAdapter.toJson(writer, value.imageTag)
        writer.endObject()
    }
}
