/*
 * Reads and writes Highlight as a JSON object with Moshi. fromJson matches each name against one
 * prebuilt options table, collects the six fields in locals, skips unknown names and checks the
 * required ones after the object ends. toJson writes the six names in a fixed order. The delegate
 * adapters come from the Moshi instance passed in.
 */
package model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [Highlight], found by its name through the class's @JsonClass.
 */
class HighlightJsonAdapter(moshi: Moshi) : JsonAdapter<Highlight>() {
    /**
     * selectName returns an index into this list, so the when branches below must follow the same
     * order.
     */
    private val options = JsonReader.Options.of("id", "type", "title", "text", "imageUrl", "actionUrl")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): Highlight {
        var id: String? = null
        var type: Int? = null
        var title: String? = null
        var text: String? = null
        var imageUrl: String? = null
        var actionUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                // A JSON null for type, title or text throws unexpectedNull at once; a name that
                // is absent is caught later by missingProperty.
                1 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                4 -> imageUrl = nullableStringAdapter.fromJson(reader)
                5 -> actionUrl = nullableStringAdapter.fromJson(reader)
                else -> {
                    // Names not in options, e.g. an extra subtitle field, are skipped along with
                    // their values, so the reader stays in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated name keeps its last value, because each branch just reassigns its local.
        return Highlight(
            id = id,
            type = type ?: throw Util.missingProperty("type", "type", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            imageUrl = imageUrl,
            actionUrl = actionUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: Highlight?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // Null optional values go through the nullable adapter; Moshi's writer drops the name and
        // the null unless serializeNulls is set.
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("actionUrl")
        nullableStringAdapter.toJson(writer, value_.actionUrl)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Highlight)"
}
