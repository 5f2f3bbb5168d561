/*
 * Converts ChooserInputJson to and from a JSON object with the single key "ValueSet", handing the
 * nested object to Moshi's adapter for ChooserInputValueSetJson. If the key is present, the
 * primary constructor receives the parsed value, which may be null. If it is absent, the cached
 * defaults constructor is called with the mask, so valueSet keeps its declared default.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("Unused")
class ChooserInputJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ChooserInputJson>() {
  @Volatile
  private var constructorRef: Constructor<ChooserInputJson>? = null

  private val options = JsonReader.Options.of("ValueSet")

  /**
   * This delegate, obtained from Moshi, reads and writes the nested value set, so its structure is
   * handled by that type's own adapter.
   */
  private val chooserInputValueSetJsonAdapter: JsonAdapter<ChooserInputValueSetJson?> =
      moshi.adapter(ChooserInputValueSetJson::class.java, emptySet(), "valueSet")

  override fun toString(): String = "GeneratedJsonAdapter(ChooserInputJson)"

  override fun fromJson(reader: JsonReader): ChooserInputJson {
    // Each bit still set marks a property absent from the JSON, left to its default value.
    var mask0 = -1
    var valueSet: ChooserInputValueSetJson? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          valueSet = chooserInputValueSetJsonAdapter.fromJson(reader)
          // Clearing bit 0 marks "ValueSet" as seen, even when its value was JSON null.
          mask0 = mask0 and 0x1.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 means bit 0 was cleared, that is, the key was present.
    if (mask0 == -2) {
      return ChooserInputJson(
          valueSet = valueSet
      )
    }
    // The synthetic constructor takes the value set, the int mask and a DefaultConstructorMarker.
    // It is cached after the first lookup.
    val localConstructor: Constructor<ChooserInputJson> = this.constructorRef
        ?: ChooserInputJson::class.java.getDeclaredConstructor(ChooserInputValueSetJson::class.java,
            Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(valueSet, mask0, null)
  }

  override fun toJson(writer: JsonWriter, json: ChooserInputJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ValueSet")
    chooserInputValueSetJsonAdapter.toJson(writer, json.valueSet)
    writer.endObject()
  }
}
