/*
 * Converts ChooserInputValueJson to and from a JSON object with five keys, one of which holds a
 * nested value set. While reading, a bit mask records which keys were seen. When all five appear,
 * the primary constructor is called directly; otherwise a reflectively found defaults constructor,
 * cached in a volatile field, receives the mask so missing properties take their declared
 * defaults. Writing emits all five keys in a fixed order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("Unused")
class ChooserInputValueJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ChooserInputValueJson>() {
  @Volatile
  private var constructorRef: Constructor<ChooserInputValueJson>? = null

  /**
   * Positions 0 to 4 here correspond to the when branches and to mask bits 0x1 through 0x10.
   */
  private val options = JsonReader.Options.of("Selected", "Name", "Data", "ValueSet",
      "AdditionalData")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "selected")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val chooserInputValueSetJsonAdapter: JsonAdapter<ChooserInputValueSetJson?> =
      moshi.adapter(ChooserInputValueSetJson::class.java, emptySet(), "valueSet")

  /**
   * AdditionalData is read as a JSON number into a nullable Double.
   */
  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "additionalData")

  override fun toString(): String = "GeneratedJsonAdapter(ChooserInputValueJson)"

  override fun fromJson(reader: JsonReader): ChooserInputValueJson {
    // Each bit still set marks a property absent from the JSON, left to its default value.
    var mask0 = -1
    var selected: Boolean? = null
    var name: String? = null
    var data: String? = null
    var valueSet: ChooserInputValueSetJson? = null
    var additionalData: Double? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          selected = booleanAdapter.fromJson(reader)
          // As in every branch, clearing the bit happens even for an explicit null, so that
          // property gets null rather than its default.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          data = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          valueSet = chooserInputValueSetJsonAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          additionalData = doubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -32 is -1 with the low five bits cleared, meaning all five keys were seen. For example, with
    // only "Selected" and "Name" present the mask is -1 and not 0x1 and not 0x2, which is -4; bits
    // 0x4, 0x8 and 0x10 stay set, so data, valueSet and additionalData take their defaults.
    if (mask0 == -32) {
      return ChooserInputValueJson(
          selected = selected,
          name = name,
          data = data,
          valueSet = valueSet,
          additionalData = additionalData
      )
    }
    // The parameter order must follow the property order, then the int mask and
    // DefaultConstructorMarker, or getDeclaredConstructor will not find the synthetic constructor.
    val localConstructor: Constructor<ChooserInputValueJson> = this.constructorRef
        ?: ChooserInputValueJson::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
            String::class.java, String::class.java, ChooserInputValueSetJson::class.java,
            Double::class.javaObjectType, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java).also { this.constructorRef = it }
    // The marker is always passed as null; only mask0 tells the constructor which defaults to
    // apply.
    return localConstructor.newInstance(selected, name, data, valueSet, additionalData, mask0, null)
  }

  override fun toJson(writer: JsonWriter, json: ChooserInputValueJson?) {
    if (json == null) {
      // A null value cannot be written here; nullable callers must wrap this adapter in nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Selected")
    booleanAdapter.toJson(writer, json.selected)
    writer.name("Name")
    stringAdapter.toJson(writer, json.name)
    writer.name("Data")
    stringAdapter.toJson(writer, json.data)
    writer.name("ValueSet")
    chooserInputValueSetJsonAdapter.toJson(writer, json.valueSet)
    writer.name("AdditionalData")
    doubleAdapter.toJson(writer, json.additionalData)
    writer.endObject()
  }
}
