/*
 * Converts AccountTransaction to and from a JSON object with fifteen keys, every one nullable,
 * including an OrderStatus, an OrderValueRequestType and a list of OrderTransaction. fromJson
 * stores each value it reads and clears one bit of mask0 for each key it sees. If all fifteen keys
 * appeared, it calls the constructor directly. Otherwise it reflectively calls a constructor that
 * takes mask0 and a marker, so properties whose keys were absent receive their Kotlin default
 * values. That reflective constructor is looked up on first need and cached in constructorRef.
 * toJson passes every property, null or not, to its adapter in a fixed order.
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
 * A `JsonAdapter` for [AccountTransaction] with Moshi.
 */
class AccountTransactionJsonAdapter(moshi: Moshi) : JsonAdapter<AccountTransaction>() {
    /**
     * Index i in this list is both the when branch i in fromJson and bit i of mask0, so inserting
     * or reordering a name shifts both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "instrumentSymbol",
        "name", "requestedAmount", "requestedQuantity", "filledAmount", "filledQuantity", "status",
        "orderValueRequestType", "type", "displayMessage", "filledQuantityMessage",
        "transactionDate", "symbolImageURL", "transactions")
    /**
     * One nullable adapter serves all eight String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")
    /**
     * javaObjectType requests boxed Double so the adapter can return null. It is shared by the
     * four amount and quantity properties.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "requestedAmount")
    private val nullableOrderStatusAdapter: JsonAdapter<OrderStatus?> =
            moshi.adapter(OrderStatus::class.java, emptySet(), "status")
    private val nullableOrderValueRequestTypeAdapter: JsonAdapter<OrderValueRequestType?> =
        moshi.adapter(OrderValueRequestType::class.java, emptySet(), "orderValueRequestType")
    /**
     * A parameterized List type, so each array element is decoded as an OrderTransaction.
     */
    private val nullableListOfOrderTransactionAdapter: JsonAdapter<List<OrderTransaction>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OrderTransaction::class.java),
        emptySet(), "transactions")

    /**
     * Filled lazily on the first fromJson call with a missing key. Two threads may both look it up
     * at once; they obtain equivalent constructors, so the later write is harmless.
     */
    @Volatile
    private var constructorRef: Constructor<AccountTransaction>? = null

    override fun fromJson(reader: JsonReader): AccountTransaction {
        // Starts with all 32 bits set (-1). Each key read clears its own bit, so any bit still set
        // among the low 15 marks a property whose key was absent.
        var mask0 = -1
        var title: String? = null
        var instrumentSymbol: String? = null
        var name: String? = null
        var requestedAmount: Double? = null
        var requestedQuantity: Double? = null
        var filledAmount: Double? = null
        var filledQuantity: Double? = null
        var status: OrderStatus? = null
        var orderValueRequestType: OrderValueRequestType? = null
        var type: String? = null
        var displayMessage: String? = null
        var filledQuantityMessage: String? = null
        var transactionDate: String? = null
        var symbolImageURL: String? = null
        var transactions: List<OrderTransaction>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted and stored. Because presence is tracked by the mask,
                    // an explicit null still counts as supplied and replaces the property's
                    // default.
                    title = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffe clears bit 0. Each later branch clears the next bit: 0xfffffffd
                    // clears bit 1, 0xfffffffb clears bit 2, and so on up to 0xffffbfff for bit
                    // 14.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    instrumentSymbol = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    requestedAmount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    requestedQuantity = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    filledAmount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    filledQuantity = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    status = nullableOrderStatusAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    orderValueRequestType = nullableOrderValueRequestTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    displayMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    filledQuantityMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    transactionDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    symbolImageURL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    transactions = nullableListOfOrderTransactionAdapter.fromJson(reader)
                    // Clears bit 14, the highest of the fifteen property bits.
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                -1 -> {
                    // Unknown keys leave mask0 untouched, so they cannot make a missing property
                    // look present.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffff8000 is all bits set except the low 15, meaning every key was read. For example,
        // if only "symbolImageURL" is missing, bit 13 stays set, mask0 is 0xffffa000, and the
        // reflective branch is taken.
        if (mask0 == 0xffff8000.toInt()) {
            return AccountTransaction(
                title,
                instrumentSymbol,
                name,
                requestedAmount,
                requestedQuantity,
                filledAmount,
                filledQuantity,
                status,
                orderValueRequestType,
                type,
                displayMessage,
                filledQuantityMessage,
                transactionDate,
                symbolImageURL,
                transactions
            )
        } else {
            // The parameter types mirror the fifteen constructor properties in declaration order,
            // followed by the Int mask and the marker class. MutableList::class.java matches the
            // List parameter because both map to java.util.List. Any mismatch in order or type
            // makes getDeclaredConstructor throw.
            val localConstructor = this.constructorRef
                    ?: AccountTransaction::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Double::class.javaObjectType,
                    Double::class.javaObjectType, Double::class.javaObjectType,
                    Double::class.javaObjectType, OrderStatus::class.java,
                    OrderValueRequestType::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    MutableList::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 tells the constructor which arguments to ignore in favour of defaults. The
            // values at those positions are the initial nulls, and the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                title,
                instrumentSymbol,
                name,
                requestedAmount,
                requestedQuantity,
                filledAmount,
                filledQuantity,
                status,
                orderValueRequestType,
                type,
                displayMessage,
                filledQuantityMessage,
                transactionDate,
                symbolImageURL,
                transactions,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AccountTransaction?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Keys are written in this fixed order whatever order they were read in.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("instrumentSymbol")
        nullableStringAdapter.toJson(writer, value_.instrumentSymbol)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("requestedAmount")
        nullableDoubleAdapter.toJson(writer, value_.requestedAmount)
        writer.name("requestedQuantity")
        nullableDoubleAdapter.toJson(writer, value_.requestedQuantity)
        writer.name("filledAmount")
        nullableDoubleAdapter.toJson(writer, value_.filledAmount)
        writer.name("filledQuantity")
        nullableDoubleAdapter.toJson(writer, value_.filledQuantity)
        writer.name("status")
        nullableOrderStatusAdapter.toJson(writer, value_.status)
        writer.name("orderValueRequestType")
        nullableOrderValueRequestTypeAdapter.toJson(writer, value_.orderValueRequestType)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("displayMessage")
        nullableStringAdapter.toJson(writer, value_.displayMessage)
        writer.name("filledQuantityMessage")
        nullableStringAdapter.toJson(writer, value_.filledQuantityMessage)
        writer.name("transactionDate")
        nullableStringAdapter.toJson(writer, value_.transactionDate)
        writer.name("symbolImageURL")
        nullableStringAdapter.toJson(writer, value_.symbolImageURL)
        writer.name("transactions")
        nullableListOfOrderTransactionAdapter.toJson(writer, value_.transactions)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming AccountTransaction; 40 is only the builder's initial capacity.
     */
    override fun toString(): String =
        StringBuilder(40)
            .append("GeneratedJsonAdapter(")
            .append("AccountTransaction").append(')')
            .toString()
}
