/*
 * Reads and writes a CardDataError, in which all four keys (IsSuccessful, Status, Message and
 * Reasons) are optional. Unlike the stricter adapters, it never raises an error for a missing or
 * null value. Each property is simply left null. Reasons goes through a list adapter built for
 * List<Reasons>, so each element is converted by whatever adapter Moshi resolves for Reasons.
 */
package com.belsavik.mobilebenefits.data.model.provisioning

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CardDataErrorJsonAdapter(moshi: Moshi) : JsonAdapter<CardDataError>() {
    private val options = JsonReader.Options
        .of("IsSuccessful", "Status", "Message", "Reasons")
    /**
     * javaObjectType asks for the boxed Boolean adapter, which accepts JSON null. The primitive
     * boolean type would not accept null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isSuccessful")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "status")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")
    /**
     * Types.newParameterizedType builds the List<Reasons> type at runtime, because a Kotlin class
     * literal cannot carry the element type.
     */
    private val nullableListOfReasonsAdapter = moshi.adapter<List<Reasons>>(
        Types.newParameterizedType(List::class.java, Reasons::class.java),
        emptySet(), "reasons")

    override fun fromJson(reader: JsonReader): CardDataError {
        reader.beginObject()
        var isSuccessful: Boolean? = null
        var status: Int? = null
        var message: String? = null
        var reasons: List<Reasons>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null checks are made here. A key that is absent and a key set to null both
                // leave the property null, and the resulting object cannot tell the two apart.
                0 -> isSuccessful = nullableBooleanAdapter.fromJson(reader)
                1 -> status = nullableIntAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                3 -> reasons = nullableListOfReasonsAdapter.fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CardDataError(
            isSuccessful = isSuccessful,
            status = status,
            message = message,
            reasons = reasons
        )
    }

    override fun toJson(writer: JsonWriter, value_: CardDataError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four names are always written. Whether a null value appears as null or is dropped
        // with its name depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("IsSuccessful")
        nullableBooleanAdapter.toJson(writer, value_.isSuccessful)
        writer.name("Status")
        nullableIntAdapter.toJson(writer, value_.status)
        writer.name("Message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("Reasons")
        nullableListOfReasonsAdapter.toJson(writer, value_.reasons)
        writer.endObject()
    }

    override fun toString(): String {
        // 35 = 21 + 13 for "CardDataError" + 1.
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("CardDataError").append(')')
        }
    }
}
