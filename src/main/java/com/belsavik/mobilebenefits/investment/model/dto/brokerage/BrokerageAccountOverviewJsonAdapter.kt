/*
 * Converts BrokerageAccountOverview to and from a JSON object with a nullable
 * "providerAccountNumber" string and a nullable "recentTransactions" array. Each element of that
 * array is handled by the AccountTransaction adapter that Moshi supplies. fromJson records which
 * of the two keys appeared in mask0. With both present, it calls the constructor directly;
 * otherwise it uses a cached reflective constructor that applies defaults for the missing ones.
 * toJson writes both keys in a fixed order.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [BrokerageAccountOverview] with Moshi.
 */
class BrokerageAccountOverviewJsonAdapter(moshi: Moshi) :
    JsonAdapter<BrokerageAccountOverview>() {
    private val options: JsonReader.Options = JsonReader.Options.of("providerAccountNumber",
        "recentTransactions")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(),
        "providerAccountNumber")
    /**
     * Built as a parameterized List so Moshi resolves an element adapter for AccountTransaction,
     * which parses each entry of recentTransactions.
     */
    private val nullableListOfAccountTransactionAdapter: JsonAdapter<List<AccountTransaction>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
        AccountTransaction::class.java), emptySet(), "recentTransactions")

    /**
     * Looked up on the first parse that lacks a key and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<BrokerageAccountOverview>? = null

    override fun fromJson(reader: JsonReader): BrokerageAccountOverview {
        // Bit 0 tracks providerAccountNumber and bit 1 tracks recentTransactions; a bit that stays
        // set means that key was absent.
        var mask0 = -1
        var providerAccountNumber: String? = null
        var recentTransactions: List<AccountTransaction>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // JSON null is stored as null and still counts as present for the mask.
                    providerAccountNumber = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    recentTransactions = nullableListOfAccountTransactionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits were cleared. For example, if only "providerAccountNumber"
        // arrives, mask0 ends as 0xfffffffe, bit 1 is still set, and the else branch lets
        // recentTransactions take its default.
        if (mask0 == 0xfffffffc.toInt()) {
            return BrokerageAccountOverview(
                providerAccountNumber,
                recentTransactions
            )
        } else {
            // The parameters are the two properties in order, then the Int mask and the marker
            // class; MutableList::class.java matches the List parameter.
            val localConstructor: Constructor<BrokerageAccountOverview> =
                this.constructorRef ?: BrokerageAccountOverview::class.java.getDeclaredConstructor(
                    String::class.java, MutableList::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter, which exists only to select this
            // constructor.
            return localConstructor.newInstance(
                providerAccountNumber,
                recentTransactions,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BrokerageAccountOverview?) {
        // Null input is rejected; writing null requires the nullSafe wrapper the message mentions.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("providerAccountNumber")
        nullableStringAdapter.toJson(writer, value_.providerAccountNumber)
        writer.name("recentTransactions")
        nullableListOfAccountTransactionAdapter.toJson(writer, value_.recentTransactions)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming BrokerageAccountOverview; 46 is only the builder's initial
     * capacity.
     */
    override fun toString(): String =
        StringBuilder(46)
            .append("GeneratedJsonAdapter(")
            .append("BrokerageAccountOverview").append(')')
            .toString()
}
