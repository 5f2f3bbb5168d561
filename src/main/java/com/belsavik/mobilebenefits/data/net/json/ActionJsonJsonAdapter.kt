/*
 * Converts ActionJson to and from a JSON object with eleven capitalized keys. While reading, a bit
 * mask records which keys were present. When all eleven appear, the primary constructor is called
 * directly. Otherwise the synthetic defaults constructor is called, so each absent property gets
 * its declared default instead of null. That constructor is looked up by reflection only once and
 * cached in a volatile field. Writing emits every key in a fixed order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("Unused")
class ActionJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ActionJson>() {
  /**
   * Holds the cached defaults constructor. Volatile lets other threads see the published
   * reference; if two threads race, the lookup simply runs twice and both results are the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ActionJson>? = null

  /**
   * Each position from 0 to 10 matches a when branch and the mask bit 1 shl position (0x1 through
   * 0x400). Adding a key needs a new branch, a new bit and a new all-present value.
   */
  private val options = JsonReader.Options.of("Name", "Behavior", "SubmitFailureMessage",
      "ConfirmationHeader", "ConfirmationMessage", "ConfirmationButtonName", "Uri",
      "MonitorTransaction", "ScreenTitle", "ProcessingMessage", "ActionContent")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "monitorTransaction")

  override fun toString(): String = "GeneratedJsonAdapter(ActionJson)"

  override fun fromJson(reader: JsonReader): ActionJson {
    // Each bit still set marks a property absent from the JSON, left to its default value.
    var mask0 = -1
    var name: String? = null
    var behavior: String? = null
    var submitFailureMessage: String? = null
    var confirmationHeader: String? = null
    var confirmationMessage: String? = null
    var confirmationButtonName: String? = null
    var uri: String? = null
    var monitorTransaction: Boolean? = null
    var screenTitle: String? = null
    var processingMessage: String? = null
    var actionContent: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          name = stringAdapter.fromJson(reader)
          // Clearing a bit only records that the key was seen. A key read twice clears the same
          // bit again, and its last value wins.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          behavior = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          submitFailureMessage = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          confirmationHeader = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          confirmationMessage = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          confirmationButtonName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          uri = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          // An explicit JSON null still clears the bit, so the property becomes null rather than
          // taking its default.
          monitorTransaction = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          screenTitle = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          processingMessage = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          actionContent = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
      }
    }
    reader.endObject()
    // -2048 is -1 with the low eleven bits cleared, meaning every key was seen. For example, if
    // only "Name" and "Uri" were present, the mask would be -1 and not 0x1 and not 0x40, which is
    // -66, so the defaults path is taken.
    if (mask0 == -2048) {
      return ActionJson(
          name = name,
          behavior = behavior,
          submitFailureMessage = submitFailureMessage,
          confirmationHeader = confirmationHeader,
          confirmationMessage = confirmationMessage,
          confirmationButtonName = confirmationButtonName,
          uri = uri,
          monitorTransaction = monitorTransaction,
          screenTitle = screenTitle,
          processingMessage = processingMessage,
          actionContent = actionContent
      )
    }
    // The parameter list is the eleven property types followed by an int mask and a
    // DefaultConstructorMarker, which matches the synthetic constructor Kotlin generates for
    // default arguments.
    val localConstructor: Constructor<ActionJson> = this.constructorRef
        ?: ActionJson::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Boolean::class.javaObjectType, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java).also { this.constructorRef = it }
    // Each bit still set in mask0 tells the constructor to use that property's default; the marker
    // argument is always passed as null.
    return localConstructor.newInstance(name, behavior, submitFailureMessage, confirmationHeader,
        confirmationMessage, confirmationButtonName, uri, monitorTransaction, screenTitle,
        processingMessage, actionContent, mask0, null)
  }

  override fun toJson(writer: JsonWriter, json: ActionJson?) {
    if (json == null) {
      // Null cannot be written directly; callers must wrap this adapter in nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Name")
    stringAdapter.toJson(writer, json.name)
    writer.name("Behavior")
    stringAdapter.toJson(writer, json.behavior)
    writer.name("SubmitFailureMessage")
    stringAdapter.toJson(writer, json.submitFailureMessage)
    writer.name("ConfirmationHeader")
    stringAdapter.toJson(writer, json.confirmationHeader)
    writer.name("ConfirmationMessage")
    stringAdapter.toJson(writer, json.confirmationMessage)
    writer.name("ConfirmationButtonName")
    stringAdapter.toJson(writer, json.confirmationButtonName)
    writer.name("Uri")
    stringAdapter.toJson(writer, json.uri)
    writer.name("MonitorTransaction")
    booleanAdapter.toJson(writer, json.monitorTransaction)
    writer.name("ScreenTitle")
    stringAdapter.toJson(writer, json.screenTitle)
    writer.name("ProcessingMessage")
    stringAdapter.toJson(writer, json.processingMessage)
    writer.name("ActionContent")
    stringAdapter.toJson(writer, json.actionContent)
    writer.endObject()
  }
}
