/*
 * Converts between ListItemJson and a JSON object with PascalCase keys. Nested values go to
 * adapters taken from the Moshi instance at construction: strings, an Int, a message object, an
 * input object and two lists. fromJson reads keys in any order into locals and records which keys
 * appeared in a bitmask. When every key appeared it calls the plain constructor, otherwise a
 * defaults-aware constructor found by reflection and then cached. toJson writes the same fifteen
 * keys in a fixed order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

/**
 * ListItemJson JSON adapter using Moshi.
 */
class ListItemJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ListItemJson>() {

    /**
     * The order of these keys sets the indices that selectName returns, which both the when
     * branches and the mask0 bit positions depend on. Inserting a key in the middle means
     * renumbering both. Matching is exact, so a lowercase "style" counts as an unknown key and is
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Style",
        "Content",
        "OnClick",
        "InputValueField",
        "Uri",
        "Message",
        "Phone",
        "Email",
        "UriContentTypes",
        "ScreenTitle",
        "Lines",
        "HtmlContent",
        "InputValueLine",
        "Input",
        "DisplayStyle")

    /**
     * A single String? adapter is reused for all ten string properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "style")

    private val nullableListItemMessageJsonAdapter: JsonAdapter<ListItemMessageJson?> = moshi.adapter(ListItemMessageJson::class.java,
        emptySet(), "listItemMessage")

    /**
     * Types.newParameterizedType builds List<ContentTypeJson> as a type, so Moshi can find an
     * adapter for the element type.
     */
    private val nullableListOfContentTypeJsonAdapter: JsonAdapter<List<ContentTypeJson>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ContentTypeJson::class.java),
        emptySet(), "uriContentTypes")

    private val nullableListOfLineJsonAdapter: JsonAdapter<List<LineJson>?> = moshi.adapter(Types.newParameterizedType(List::class.java, LineJson::class.java),
        emptySet(), "lines")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null becomes null instead of
     * failing as a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "inputValueLine")

    private val nullableInputJsonAdapter: JsonAdapter<InputJson?> = moshi.adapter(InputJson::class.java,
        emptySet(), "input")

    @Volatile
    private var constructorRef: Constructor<ListItemJson>? = null

    /**
     * The capacity of 34 is exactly the length of "GeneratedJsonAdapter(ListItemJson)": 21 + 12 +
     * 1.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ListItemJson").append(')')
    }

    override fun fromJson(reader: JsonReader): ListItemJson {
        // Throws if the next token does not start an object, so an array or a null at this
        // position fails here.
        reader.beginObject()

        var style: String? = null
        var content: String? = null
        var onClick: String? = null
        var inputValueField: String? = null
        var uri: String? = null
        var listItemMessage: ListItemMessageJson? = null
        var phone: String? = null
        var email: String? = null
        var uriContentTypes: List<ContentTypeJson>? = null
        var screenTitle: String? = null
        var lines: List<LineJson>? = null
        var htmlContent: String? = null
        var inputValueLine: Int? = null
        var input: InputJson? = null
        var displayStyle: String? = null
        // All 32 bits start set, and reading option index n clears bit n. A bit still set among
        // the low fifteen means that property was absent and should take its default.
        var mask0 = -1

        while (reader.hasNext()) {
            // selectName returns the option index, or -1 without consuming the name. That is why
            // the unknown branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> {
                    // A key present with a JSON null still clears its bit, so an explicit null
                    // replaces the default with null. A repeated key overwrites the earlier value.
                    style = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    onClick = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    inputValueField = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    uri = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    listItemMessage = nullableListItemMessageJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    phone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    uriContentTypes = nullableListOfContentTypeJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    screenTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    lines = nullableListOfLineJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    htmlContent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    inputValueLine = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    input = nullableInputJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    displayStyle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32768 is -1 with the low fifteen bits cleared, meaning every key appeared. A body with
        // only Style and Content leaves mask0 at -4 (-1 & ~1 & ~2), which takes the else branch.
        if (mask0 == -32768) {
            return ListItemJson(style,
                content,
                onClick,
                inputValueField,
                uri,
                listItemMessage,
                phone,
                email,
                uriContentTypes,
                screenTitle,
                lines,
                htmlContent,
                inputValueLine,
                input,
                displayStyle)
        } else {
            // The lookup lists the fifteen property types in constructor order, then the int mask
            // and the marker type. Any change to a property's type or position in ListItemJson
            // must be copied here, or getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor: Constructor<ListItemJson> = this.constructorRef ?: ListItemJson::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                ListItemMessageJson::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                Int::class.javaObjectType, InputJson::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // mask0 tells the constructor which parameters to replace with their defaults; the
            // trailing null fills the marker slot.
            return localConstructor.newInstance(style,
                content,
                onClick,
                inputValueField,
                uri,
                listItemMessage,
                phone,
                email,
                uriContentTypes,
                screenTitle,
                lines,
                htmlContent,
                inputValueLine,
                input,
                displayStyle,
                mask0,
                null)
        }
    }

    /**
     * A null top-level value is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ListItemJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those whose property is null. Whether a null pair
        // appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("Style")
        nullableStringAdapter.toJson(writer, value.style)
        writer.name("Content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("OnClick")
        nullableStringAdapter.toJson(writer, value.onClick)
        writer.name("InputValueField")
        nullableStringAdapter.toJson(writer, value.inputValueField)
        writer.name("Uri")
        nullableStringAdapter.toJson(writer, value.uri)
        writer.name("Message")
        nullableListItemMessageJsonAdapter.toJson(writer, value.listItemMessage)
        writer.name("Phone")
        nullableStringAdapter.toJson(writer, value.phone)
        writer.name("Email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("UriContentTypes")
        nullableListOfContentTypeJsonAdapter.toJson(writer, value.uriContentTypes)
        writer.name("ScreenTitle")
        nullableStringAdapter.toJson(writer, value.screenTitle)
        writer.name("Lines")
        nullableListOfLineJsonAdapter.toJson(writer, value.lines)
        writer.name("HtmlContent")
        nullableStringAdapter.toJson(writer, value.htmlContent)
        writer.name("InputValueLine")
        nullableIntAdapter.toJson(writer, value.inputValueLine)
        writer.name("Input")
        nullableInputJsonAdapter.toJson(writer, value.input)
        writer.name("DisplayStyle")
        nullableStringAdapter.toJson(writer, value.displayStyle)
        writer.endObject()
    }
}
