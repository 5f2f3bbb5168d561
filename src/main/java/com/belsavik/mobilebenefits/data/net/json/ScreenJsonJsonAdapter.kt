/*
 * Converts between ScreenJson and a JSON object with twelve PascalCase keys. Nine are strings that
 * share one adapter; the others are lists of ScreenListJson, ActionJson and MenuItemJson, each
 * read by its own list adapter from Moshi. fromJson gathers values in any order and marks each key
 * it sees by clearing a bit in mask0. It then builds ScreenJson directly if all twelve keys
 * appeared, or through a cached defaults-aware constructor if not. toJson writes all twelve keys
 * in the same order.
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
 * ScreenJson JSON adapter using Moshi.
 */
class ScreenJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScreenJson>() {

    /**
     * A key's position here is the index that selectName returns, which fromJson uses to choose
     * both the local variable and the bit to clear. Keep this order in step with the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Style",
        "Content",
        "Title",
        "Heading",
        "Subheading",
        "Uri",
        "DisplayBanner",
        "HeadingAccessibilityText",
        "Lists",
        "Actions",
        "MenuItems",
        "AnalyticsScreenName")

    /**
     * Shared by the nine string properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "style")

    /**
     * Each list adapter is built from a parameterized List type, so Moshi can find the element
     * adapter; adapters for all three lists are created up front.
     */
    private val nullableListOfScreenListJsonAdapter: JsonAdapter<List<ScreenListJson>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ScreenListJson::class.java),
        emptySet(), "lists")

    private val nullableListOfActionJsonAdapter: JsonAdapter<List<ActionJson>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ActionJson::class.java),
        emptySet(), "actions")

    private val nullableListOfMenuItemJsonAdapter: JsonAdapter<List<MenuItemJson>?> = moshi.adapter(Types.newParameterizedType(List::class.java, MenuItemJson::class.java),
        emptySet(), "menuItems")

    @Volatile
    private var constructorRef: Constructor<ScreenJson>? = null

    /**
     * The capacity of 32 is the length of "GeneratedJsonAdapter(ScreenJson)".
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ScreenJson").append(')')
    }

    override fun fromJson(reader: JsonReader): ScreenJson {
        // Anything other than a JSON object at this position makes beginObject throw.
        reader.beginObject()

        var style: String? = null
        var content: String? = null
        var title: String? = null
        var heading: String? = null
        var subheading: String? = null
        var uri: String? = null
        var displayBanner: String? = null
        var headingAccessibilityText: String? = null
        var lists: List<ScreenListJson>? = null
        var actions: List<ActionJson>? = null
        var menuItems: List<MenuItemJson>? = null
        var analyticsScreenName: String? = null
        // Bit n stands for option index n. It starts set, meaning absent, and is cleared when that
        // key is read.
        var mask0 = -1

        while (reader.hasNext()) {
            // A name that matches no option returns -1 and is not consumed, hence the skipName in
            // the -1 branch.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still counts as present, so the property becomes null
                    // rather than its default. If a key repeats, the last value wins.
                    style = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    heading = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    subheading = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    uri = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    displayBanner = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    headingAccessibilityText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    lists = nullableListOfScreenListJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    actions = nullableListOfActionJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    menuItems = nullableListOfMenuItemJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    analyticsScreenName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the whole value, nested objects and arrays included, so unknown
                    // structured fields are tolerated.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4096 is -1 with the low twelve bits cleared: every key was present. A body with only
        // Title and Lists gives -261 (-1 & ~4 & ~256), so the other ten properties take their
        // defaults.
        if (mask0 == -4096) {
            return ScreenJson(style,
                content,
                title,
                heading,
                subheading,
                uri,
                displayBanner,
                headingAccessibilityText,
                lists,
                actions,
                menuItems,
                analyticsScreenName)
        } else {
            // Eight Strings, three Lists, a String, the int mask and the marker, in ScreenJson's
            // constructor order. Reordering or retyping a ScreenJson property without updating
            // this list makes the lookup throw NoSuchMethodException.
            val localConstructor: Constructor<ScreenJson> = this.constructorRef ?: ScreenJson::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Set bits in mask0 make the constructor use defaults for those parameters; null fills
            // the marker parameter.
            return localConstructor.newInstance(style,
                content,
                title,
                heading,
                subheading,
                uri,
                displayBanner,
                headingAccessibilityText,
                lists,
                actions,
                menuItems,
                analyticsScreenName,
                mask0,
                null)
        }
    }

    /**
     * Rejects a null ScreenJson instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ScreenJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All twelve keys are written whether or not their values are null. Null pairs are dropped
        // or kept according to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("Style")
        nullableStringAdapter.toJson(writer, value.style)
        writer.name("Content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("Title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("Heading")
        nullableStringAdapter.toJson(writer, value.heading)
        writer.name("Subheading")
        nullableStringAdapter.toJson(writer, value.subheading)
        writer.name("Uri")
        nullableStringAdapter.toJson(writer, value.uri)
        writer.name("DisplayBanner")
        nullableStringAdapter.toJson(writer, value.displayBanner)
        writer.name("HeadingAccessibilityText")
        nullableStringAdapter.toJson(writer, value.headingAccessibilityText)
        writer.name("Lists")
        nullableListOfScreenListJsonAdapter.toJson(writer, value.lists)
        writer.name("Actions")
        nullableListOfActionJsonAdapter.toJson(writer, value.actions)
        writer.name("MenuItems")
        nullableListOfMenuItemJsonAdapter.toJson(writer, value.menuItems)
        writer.name("AnalyticsScreenName")
        nullableStringAdapter.toJson(writer, value.analyticsScreenName)
        writer.endObject()
    }
}
