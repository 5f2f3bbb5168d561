/*
 * Reads and writes ContentTypeJson as a JSON object whose one key, MediaType, holds a string or
 * null; any other key is ignored. When MediaType is absent, construction goes through a cached
 * reflective constructor that receives a mask, so the property takes its default.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class ContentTypeJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ContentTypeJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("MediaType")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "mediaType")

    @Volatile
    private var constructorRef: Constructor<ContentTypeJson>? = null

    override fun fromJson(reader: JsonReader): ContentTypeJson? {
        var mediaType: String? = null
        // Bit 0 stays set only if MediaType never appears.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mediaType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
            }
        }
        reader.endObject()
        // -2 is -1 with bit 0 cleared: MediaType was present, possibly as null, so the direct
        // constructor is used. An empty object {} leaves -1 and falls through.
        if (mask0 == -2) {
            return ContentTypeJson(mediaType)
        }
        // Some properties were absent: use the synthetic constructor that applies their defaults
        val localConstructor: Constructor<ContentTypeJson> =
        this.constructorRef ?: ContentTypeJson::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // mask0 -1 here marks mediaType for its default; null fills the marker parameter.
        return localConstructor.newInstance(mediaType, mask0, null)
    }

    override fun toJson(writer: JsonWriter, json: ContentTypeJson?) {
        if (json == null) {
            // A null value is refused rather than written; nullSafe() is the wrapper for that.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("MediaType")
        nullableStringAdapter.toJson(writer, json.mediaType)
        writer.endObject()
    }

    /**
     * 37 = 21 + 15 + 1 characters.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ContentTypeJson").append(')') }
}
