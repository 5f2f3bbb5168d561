package com.belsavik.mobilebenefits.data.model.brokerage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Maps a JSON object to AccountTransaction and back. Because no key is known, fromJson skips every
 * name and value, then returns a new instance, and toJson writes an empty object. A null value is
 * rejected unless the adapter is wrapped with nullSafe().
 */
class AccountTransactionJsonAdapter(moshi: Moshi) : JsonAdapter<AccountTransaction>() {
    /**
     * With empty options, selectName returns -1 for every key, so the -1 branch handles each one.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): AccountTransaction {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AccountTransaction()
    }

    override fun toJson(writer: JsonWriter, value_: AccountTransaction?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    /**
     * The capacity of 40 matches the finished text: 21 characters of prefix, 18 of type name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("AccountTransaction").append(')')
    }
}
