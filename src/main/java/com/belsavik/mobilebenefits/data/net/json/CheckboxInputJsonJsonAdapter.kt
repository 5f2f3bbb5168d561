/*
 * Converts CheckboxInputJson to and from a JSON object with the single key "Checked". If the key
 * is present, even with a null value, the primary constructor receives what was read. If the key
 * is absent, a cached reflective call to the defaults constructor passes the mask, so the property
 * keeps its declared default. Writing always emits "Checked".
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("Unused")
class CheckboxInputJsonJsonAdapter(moshi: Moshi) : JsonAdapter<CheckboxInputJson>() {
  @Volatile
  private var constructorRef: Constructor<CheckboxInputJson>? = null

  private val options = JsonReader.Options.of("Checked")

  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isChecked")

  override fun toString(): String = "GeneratedJsonAdapter(CheckboxInputJson)"

  override fun fromJson(reader: JsonReader): CheckboxInputJson {
    // Each bit still set marks a property absent from the JSON, left to its default value.
    var mask0 = -1
    var isChecked: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          isChecked = booleanAdapter.fromJson(reader)
          // Clearing bit 0 is what later decides between the direct constructor and the defaults
          // constructor.
          mask0 = mask0 and 0x1.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 is -1 with bit 0 cleared, meaning "Checked" appeared in the object.
    if (mask0 == -2) {
      return CheckboxInputJson(
          isChecked = isChecked
      )
    }
    // The parameters are the Boolean property, then the int mask and DefaultConstructorMarker. The
    // lookup runs on first need and its result is cached.
    val localConstructor: Constructor<CheckboxInputJson> = this.constructorRef
        ?: CheckboxInputJson::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
            .also { this.constructorRef = it }
    // Here mask0 is still -1, so the default for isChecked applies.
    return localConstructor.newInstance(isChecked, mask0, null)
  }

  override fun toJson(writer: JsonWriter, json: CheckboxInputJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Checked")
    booleanAdapter.toJson(writer, json.isChecked)
    writer.endObject()
  }
}
