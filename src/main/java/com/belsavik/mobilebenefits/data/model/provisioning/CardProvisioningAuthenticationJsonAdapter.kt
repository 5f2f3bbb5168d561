/*
 * Reads and writes a CardProvisioningAuthentication, which has three required keys (IsSuccessful,
 * Status and Message) and one optional key, Link. The required values follow the usual rule: null
 * throws unexpectedNull and absence throws missingProperty. Link is passed through unchecked, so
 * it is null when absent or null. Its contents are converted by the Link adapter that Moshi
 * supplies. toJson writes all four names in table order.
 */
package com.belsavik.mobilebenefits.data.model.provisioning

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardProvisioningAuthenticationJsonAdapter(moshi: Moshi) :
    JsonAdapter<CardProvisioningAuthentication>() {
    /**
     * Link is at index 3, the branch that stores without a null check.
     */
    private val options = JsonReader.Options
        .of("IsSuccessful", "Status", "Message", "Link")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isSuccessful")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "status")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "message")
    /**
     * Declared as Link? so that the result of fromJson may be stored directly. No exception is
     * raised when Link is null or missing.
     */
    private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java,
        emptySet(), "link")

    override fun fromJson(reader: JsonReader): CardProvisioningAuthentication {
        reader.beginObject()
        var isSuccessful: Boolean? = null
        var status: Int? = null
        var message: String? = null
        var link: Link? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isSuccessful = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSuccessful", "IsSuccessful",
                        reader)
                1 -> status = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "Status", reader)
                2 -> message = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "Message", reader)
                // A JSON null under Link, or a Link key that never appears, both leave link null.
                // The constructor receives it unchanged.
                3 -> link = nullableLinkAdapter.fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the first three arguments can throw. A payload with the status fields but no Link
        // still builds successfully.
        return CardProvisioningAuthentication(
            isSuccessful = isSuccessful ?: throw Util.missingProperty("isSuccessful",
                "IsSuccessful", reader),
            status = status ?: throw Util.missingProperty("status", "Status",
                reader),
            message = message ?: throw Util.missingProperty("message", "Message",
                reader),
            link = link
        )
    }

    override fun toJson(writer: JsonWriter, value_: CardProvisioningAuthentication?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("IsSuccessful")
        booleanAdapter.toJson(writer, value_.isSuccessful)
        writer.name("Status")
        intAdapter.toJson(writer, value_.status)
        writer.name("Message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("Link")
        // A null link is passed to the adapter as it is. Whether "Link": null appears in the
        // output is decided by the writer's serializeNulls setting.
        nullableLinkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }

    override fun toString(): String {
        // 52 = 21 for the prefix + 30 for "CardProvisioningAuthentication" + 1 for ")".
        return buildString(52) {
            append("GeneratedJsonAdapter(").append("CardProvisioningAuthentication")
                .append(')')
        }
    }
}
