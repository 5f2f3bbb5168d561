/*
 * Converts BrokerageAccountOverview to and from JSON by passing each field to an adapter obtained
 * from Moshi once, at construction. fromJson collects values into locals as keys arrive in any
 * order and builds the object only after endObject. toJson writes both keys in a fixed order. Keys
 * other than the two known names are skipped.
 */
package com.belsavik.mobilebenefits.data.model.brokerage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BrokerageAccountOverviewJsonAdapter(moshi: Moshi) : JsonAdapter<BrokerageAccountOverview>() {
    /**
     * The order of names here fixes what selectName returns: 0 for providerAccountNumber and 1 for
     * recentTransactions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("providerAccountNumber", "recentTransactions")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "providerAccountNumber")

    /**
     * Moshi's list adapter uses the AccountTransaction adapter for each element of the JSON array.
     */
    private val nullableListOfAccountTransactionAdapter: JsonAdapter<List<AccountTransaction>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AccountTransaction::class.java),
            emptySet(), "recentTransactions")

    override fun fromJson(reader: JsonReader): BrokerageAccountOverview {
        // The locals start as null, so a key missing from the JSON leaves its field null. If a key
        // repeats, the later value overwrites the earlier one.
        var providerAccountNumber: String? = null
        var recentTransactions: List<AccountTransaction>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"providerAccountNumber":"A1","extra":5} gives index 0, which stores
            // "A1", then -1, which skips "extra". recentTransactions stays null.
            when (reader.selectName(options)) {
                0 -> providerAccountNumber = nullableStringAdapter.fromJson(reader)
                1 -> recentTransactions = nullableListOfAccountTransactionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BrokerageAccountOverview(
                providerAccountNumber,
                recentTransactions
        )
    }

    /**
     * Only the whole value must be non-null. Null fields are passed straight to their nullable
     * adapters.
     */
    override fun toJson(writer: JsonWriter, value_: BrokerageAccountOverview?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("providerAccountNumber")
        nullableStringAdapter.toJson(writer, value_.providerAccountNumber)
        writer.name("recentTransactions")
        nullableListOfAccountTransactionAdapter.toJson(writer, value_.recentTransactions)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("BrokerageAccountOverview").append(')')
    }
}
