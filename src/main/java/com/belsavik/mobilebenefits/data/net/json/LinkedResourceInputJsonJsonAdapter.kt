/*
 * Converts LinkedResourceInputJson objects, made of boolean, integer, string and string-list
 * properties, to and from JSON with Moshi. fromJson reads each key through options into a local
 * and clears one mask bit for each key it sees. It then builds the object directly when all eight
 * keys appeared, or through the cached defaults-applying constructor otherwise. toJson writes the
 * eight keys back in the same order, and both list properties go through one parameterized
 * List<String> adapter.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class LinkedResourceInputJsonJsonAdapter(moshi: Moshi) : JsonAdapter<LinkedResourceInputJson>() {

    /**
     * Positions 0 to 7 are the selectName results handled in fromJson and map to mask bits 0x1 to
     * 0x80; keep the three in step.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "IsLinkedResourceRequired",
            "MaxNumberLinkedResources",
            "Uri",
            "AllowedDataSources",
            "AllowedMimeTypes",
            "MaximalFileSize",
            "FileSizeErrorMessage",
            "FileUploadGenericErrorMessage"
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "isLinkedResourceRequired"
        )

    /**
     * Boxed Int so that a JSON null yields null; MaxNumberLinkedResources and MaximalFileSize
     * share it. A fractional or out-of-range number makes Moshi throw JsonDataException.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "maxNumberLinkedResources"
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "uri"
        )

    /**
     * Built with Types.newParameterizedType so Moshi resolves an adapter for List<String>;
     * AllowedDataSources and AllowedMimeTypes both use it.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "allowedDataSources"
        )

    @Volatile
    private var constructorRef: Constructor<LinkedResourceInputJson>? = null

    /**
     * The capacity of 45 is 21 prefix characters, 23 for the class name and one parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("LinkedResourceInputJson").append(')')
    }

    override fun fromJson(reader: JsonReader): LinkedResourceInputJson? {
        var isLinkedResourceRequired: Boolean? = null
        var maxNumberLinkedResources: Int? = null
        var uri: String? = null
        var allowedDataSources: List<String>? = null
        var allowedMimeTypes: List<String>? = null
        var maximalFileSize: Int? = null
        var fileSizeErrorMessage: String? = null
        var fileUploadGenericErrorMessage: String? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options return -1 and are skipped along with their values; a key seen
            // twice overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    isLinkedResourceRequired = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    // A JSON null also clears the bit, so null rather than the default is passed
                    // on.
                    maxNumberLinkedResources = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    uri = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    // A JSON array of strings becomes a List, and a JSON null gives null.
                    allowedDataSources = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    allowedMimeTypes = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    maximalFileSize = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    fileSizeErrorMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    fileUploadGenericErrorMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // The eight keys clear bits 0x1 to 0x80, leaving -1 with 0xFF cleared, which is -256. If
        // only Uri is absent, bit 0x4 stays set, mask0 is -252 and the default applies to uri
        // alone.
        if (mask0 == -256) {
            return LinkedResourceInputJson(
                isLinkedResourceRequired = isLinkedResourceRequired,
                maxNumberLinkedResources = maxNumberLinkedResources,
                uri = uri,
                allowedDataSources = allowedDataSources,
                allowedMimeTypes = allowedMimeTypes,
                maximalFileSize = maximalFileSize,
                fileSizeErrorMessage = fileSizeErrorMessage,
                fileUploadGenericErrorMessage = fileUploadGenericErrorMessage
            )
        } else {
            // Missing properties: use the synthetic constructor that applies the defaults
            val localConstructor: Constructor<LinkedResourceInputJson> = this.constructorRef
            ?: LinkedResourceInputJson::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // Saved so that only the first parse with a missing key pays for the reflection.
                this.constructorRef = it
            }
            // Arguments follow the declared parameter order, then mask0, whose set bits pick
            // declared defaults, then null for the marker parameter.
            return localConstructor.newInstance(
                isLinkedResourceRequired,
                maxNumberLinkedResources,
                uri,
                allowedDataSources,
                allowedMimeTypes,
                maximalFileSize,
                fileSizeErrorMessage,
                fileUploadGenericErrorMessage,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on a null value; writing JSON null needs this adapter wrapped by nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: LinkedResourceInputJson?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // Writes all eight keys in the options order, each value through the adapter that read it,
        // so fromJson can read the output back.
        writer.name("IsLinkedResourceRequired")
        nullableBooleanAdapter.toJson(writer, value_.isLinkedResourceRequired)
        writer.name("MaxNumberLinkedResources")
        nullableIntAdapter.toJson(writer, value_.maxNumberLinkedResources)
        writer.name("Uri")
        nullableStringAdapter.toJson(writer, value_.uri)
        writer.name("AllowedDataSources")
        nullableListOfStringAdapter.toJson(writer, value_.allowedDataSources)
        writer.name("AllowedMimeTypes")
        nullableListOfStringAdapter.toJson(writer, value_.allowedMimeTypes)
        writer.name("MaximalFileSize")
        nullableIntAdapter.toJson(writer, value_.maximalFileSize)
        writer.name("FileSizeErrorMessage")
        nullableStringAdapter.toJson(writer, value_.fileSizeErrorMessage)
        writer.name("FileUploadGenericErrorMessage")
        nullableStringAdapter.toJson(writer, value_.fileUploadGenericErrorMessage)
        writer.endObject()
    }
}
