/*
 * Maps MenuItemJson to and from a JSON object with the string keys Behavior, Uri and ScreenTitle,
 * using one shared String? adapter. While reading, mask0 records which keys were present. A
 * complete object is built directly; a partial one goes through a defaults-aware constructor that
 * is looked up once and cached in constructorRef. Writing emits the three keys in a fixed order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * MenuItemJson JSON adapter using Moshi.
 */
class MenuItemJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MenuItemJson>() {

    /**
     * selectName returns each key's position in this list, and that position is both the when
     * branch and the bit cleared in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Behavior",
        "Uri",
        "ScreenTitle")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "behavior")

    @Volatile
    private var constructorRef: Constructor<MenuItemJson>? = null

    /**
     * The capacity of 34 equals the length of "GeneratedJsonAdapter(MenuItemJson)".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("MenuItemJson").append(')')
    }

    override fun fromJson(reader: JsonReader): MenuItemJson {
        reader.beginObject()

        var behavior: String? = null
        var uri: String? = null
        var screenTitle: String? = null
        // Starts with all bits set; each of the three keys clears its own bit when read, even if
        // its value is JSON null.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    behavior = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    uri = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    screenTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the value of an unrecognised key, including nested objects or
                    // arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared. Behavior and ScreenTitle alone give -6 (-1 & ~1 &
        // ~4), so Uri is left to its default.
        if (mask0 == -8) {
            return MenuItemJson(behavior,
                uri,
                screenTitle)
        } else {
            // The parameter list must match MenuItemJson's constructor: three Strings, the int
            // mask and the marker class.
            val localConstructor: Constructor<MenuItemJson> = this.constructorRef ?: MenuItemJson::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The null last argument fills the marker parameter, which exists only to set this
            // constructor apart from the others.
            return localConstructor.newInstance(behavior,
                uri,
                screenTitle,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: MenuItemJson?) {
        // Writing a null MenuItemJson throws; nullable use needs a nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Behavior")
        nullableStringAdapter.toJson(writer, value.behavior)
        writer.name("Uri")
        nullableStringAdapter.toJson(writer, value.uri)
        writer.name("ScreenTitle")
        nullableStringAdapter.toJson(writer, value.screenTitle)
        writer.endObject()
    }
}
