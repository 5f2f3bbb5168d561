/*
 * Converts a debit card provisioning record to and from a JSON object whose keys are capitalized,
 * using one Moshi delegate adapter per field type. The delegates are created once, when the
 * adapter is constructed. Reading fills a local for each recognized key, skips any other key
 * together with its value, and then builds the record from the locals, so a key that is missing
 * leaves its field null. Writing emits all four keys in one fixed order.
 */
package com.belsavik.mobilebenefits.data.model.provisioning

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DebitCardInAppProvisioningJsonAdapter(moshi: Moshi) : JsonAdapter<DebitCardInAppProvisioning>() {
  /**
   * The position of each name here is the index that selectName returns, and the when branches in
   * fromJson depend on it, so reordering this list means renumbering those branches.
   */
  private val options =
      JsonReader.Options.of("CardId", "CardStatus", "CardNumberLastFour", "EncryptedCardDataForVisa")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "cardId")

  private val debitCardStatusAdapter: JsonAdapter<DebitCardStatus?> =
      moshi.adapter(DebitCardStatus::class.java, emptySet(), "cardStatus")

  /**
   * The card number and the encrypted card data are both strings, so they share this one adapter.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "cardNumberLastFour")

  override fun toString(): String = "GeneratedJsonAdapter(DebitCardInAppProvisioning)"

  override fun fromJson(reader: JsonReader): DebitCardInAppProvisioning {
    var cardId: Int? = null
    var cardStatus: DebitCardStatus? = null
    var cardNumberLastFour: String? = null
    var encryptedCardDataForVisa: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // For an unrecognized name, selectName returns -1 without consuming it. That is why the -1
      // branch must call skipName before skipValue.
      when (reader.selectName(options)) {
        0 -> cardId = intAdapter.fromJson(reader)
        1 -> cardStatus = debitCardStatusAdapter.fromJson(reader)
        2 -> cardNumberLastFour = stringAdapter.fromJson(reader)
        // If a key appears twice, the later value overwrites the earlier one.
        3 -> encryptedCardDataForVisa = stringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DebitCardInAppProvisioning(
        cardId = cardId,
        cardStatus = cardStatus,
        cardNumberLastFour = cardNumberLastFour,
        encryptedCardDataForVisa = encryptedCardDataForVisa
    )
  }

  override fun toJson(writer: JsonWriter, provisioning: DebitCardInAppProvisioning?) {
    if (provisioning == null) {
      // This adapter cannot write a null record itself; a caller that holds a nullable value must
      // use the nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CardId")
    intAdapter.toJson(writer, provisioning.cardId)
    writer.name("CardStatus")
    debitCardStatusAdapter.toJson(writer, provisioning.cardStatus)
    writer.name("CardNumberLastFour")
    stringAdapter.toJson(writer, provisioning.cardNumberLastFour)
    writer.name("EncryptedCardDataForVisa")
    stringAdapter.toJson(writer, provisioning.encryptedCardDataForVisa)
    writer.endObject()
  }
}
