/*
 * Reads and writes ScreenListJson as a JSON object with the keys Style, Content, Title, Uri and
 * ListItems. fromJson reads the object once, storing each matched value and clearing one mask bit
 * for each key it sees. The mask then picks the plain constructor when every key appeared, or a
 * reflective constructor that lets absent properties take their defaults. toJson writes all five
 * keys back in a fixed order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ScreenListJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ScreenListJson>() {

    /**
     * The index order here fixes the numbers selectName returns, so the cases 0 to 4 and the mask
     * bits below must follow it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Style", "Content", "Title",
            "Uri", "ListItems")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "style")

    private val nullableListOfListItemJsonAdapter:
            JsonAdapter<List<ListItemJson>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ListItemJson::class.java),
            emptySet(), "listItems")

    /**
     * Looked up on the first object with missing keys and reused afterwards; threads racing on
     * that first call may each look it up and store equal constructors.
     */
    @Volatile
    private var constructorRef: Constructor<ScreenListJson>? = null

    override fun fromJson(reader: JsonReader): ScreenListJson {
        // Each bit that is cleared marks a property that was present in the JSON
        var mask = -1
        var style: String? = null
        var content: String? = null
        var title: String? = null
        var uri: String? = null
        var listItems: List<ListItemJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key holding JSON null still clears its bit, so the property gets null rather than
            // its default; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    style = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    uri = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    listItems = nullableListOfListItemJsonAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0 to 4 of -1 gives -32. With Uri missing, mask is -32 or 0x8, which is
        // -24, so the reflective path below runs.
        if (mask == -32) {
            return ScreenListJson(
                    style = style,
                    content = content,
                    title = title,
                    uri = uri,
                    listItems = listItems
            )
        }
        // Some properties were absent: use the synthetic constructor so their default values apply
        val localConstructor: Constructor<ScreenListJson> = this.constructorRef
                ?: ScreenListJson::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The Kotlin default-argument constructor replaces each parameter whose mask bit is still
        // set with its default; the trailing null fills the marker slot.
        return localConstructor.newInstance(style, content, title, uri, listItems, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: ScreenListJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Style")
        nullableStringAdapter.toJson(writer, value.style)
        writer.name("Content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("Title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("Uri")
        nullableStringAdapter.toJson(writer, value.uri)
        writer.name("ListItems")
        nullableListOfListItemJsonAdapter.toJson(writer, value.listItems)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ScreenListJson)"
}
