/*
 * Maps ClaimAmountByExpenseInputJson to and from a JSON object with sixteen keys. The start date,
 * end date and category-and-type each have a name, a required flag, a title, a default display
 * string and an input; AmountInput completes the set. One adapter per value type serves every key
 * of that type, so the eight string keys share one adapter and the two date inputs share another.
 * fromJson clears one mask bit per key seen. It uses the plain constructor when all sixteen keys
 * arrived, otherwise a cached reflective constructor that takes the mask. toJson writes all
 * sixteen keys in options order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class ClaimAmountByExpenseInputJsonJsonAdapter(moshi: Moshi) :
        JsonAdapter<ClaimAmountByExpenseInputJson>() {
    /**
     * The position of a name is both the number selectName returns and the bit fromJson clears.
     * StartDateName is bit 0 (value 1) and AmountInput is bit 15 (value 32768). Reordering or
     * inserting a name means the when branches, the masks and the constructor argument order must
     * all move with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("StartDateName",
        "StartDateRequired",
        "StartDateTitle",
        "StartDateDefaultDisplayString",
        "StartDateInput",
        "EndDateName",
        "EndDateRequired",
        "EndDateTitle",
        "EndDateDefaultDisplayString",
        "EndDateInput",
        "CategoryAndTypeName",
        "CategoryAndTypeRequired",
        "CategoryAndTypeTitle",
        "CategoryAndTypeDefaultDisplayString",
        "CategoryAndTypeInput",
        "AmountInput")

    /**
     * Shared by all eight string keys, though the property name given labels only startDateName in
     * Moshi's messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "startDateName")

    /**
     * javaObjectType requests the boxed Boolean, so the three required flags can hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        setOf(), "startDateRequired")

    /**
     * Serves both StartDateInput and EndDateInput.
     */
    private val nullableDatePickerInputJsonAdapter: JsonAdapter<DatePickerInputJson?> =
            moshi.adapter(DatePickerInputJson::class.java, setOf(), "startDateInput")

    private val nullableChooserInputJsonAdapter: JsonAdapter<ChooserInputJson?> =
            moshi.adapter(ChooserInputJson::class.java, setOf(), "categoryAndTypeInput")

    private val nullableTextFieldInputJsonAdapter: JsonAdapter<TextFieldInputJson?> =
            moshi.adapter(TextFieldInputJson::class.java, setOf(), "amountInput")

    /**
     * Holds the reflective constructor after its first lookup. Volatile makes a stored value
     * visible to other threads; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ClaimAmountByExpenseInputJson>? = null

    override fun fromJson(reader: JsonReader): ClaimAmountByExpenseInputJson? {
        // Values stay in locals until the object ends, because both constructor paths need all
        // sixteen at once.
        var startDateName: String? = null
        var startDateRequired: Boolean? = null
        var startDateTitle: String? = null
        var startDateDefaultDisplayString: String? = null
        var startDateInput: DatePickerInputJson? = null
        var endDateName: String? = null
        var endDateRequired: Boolean? = null
        var endDateTitle: String? = null
        var endDateDefaultDisplayString: String? = null
        var endDateInput: DatePickerInputJson? = null
        var categoryAndTypeName: String? = null
        var categoryAndTypeRequired: Boolean? = null
        var categoryAndTypeTitle: String? = null
        var categoryAndTypeDefaultDisplayString: String? = null
        var categoryAndTypeInput: ChooserInputJson? = null
        var amountInput: TextFieldInputJson? = null
        // Starts with every bit set. A bit still set after the loop marks a key that never
        // appeared, and only those properties get defaults. An explicit JSON null clears the bit
        // and keeps null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped name and value together, so extra server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    startDateName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    // A key seen twice keeps the later value.
                    startDateRequired = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    startDateTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    startDateDefaultDisplayString = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    startDateInput = nullableDatePickerInputJsonAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    endDateName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    endDateRequired = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (64.inv())
                }
                7 -> {
                    endDateTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (128.inv())
                }
                8 -> {
                    endDateDefaultDisplayString = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (256.inv())
                }
                9 -> {
                    endDateInput = nullableDatePickerInputJsonAdapter.fromJson(reader)
                    mask0 = mask0 and (512.inv())
                }
                10 -> {
                    categoryAndTypeName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1024.inv())
                }
                11 -> {
                    categoryAndTypeRequired = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (2048.inv())
                }
                12 -> {
                    categoryAndTypeTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4096.inv())
                }
                13 -> {
                    categoryAndTypeDefaultDisplayString = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8192.inv())
                }
                14 -> {
                    categoryAndTypeInput = nullableChooserInputJsonAdapter.fromJson(reader)
                    mask0 = mask0 and (16384.inv())
                }
                15 -> {
                    amountInput = nullableTextFieldInputJsonAdapter.fromJson(reader)
                    mask0 = mask0 and (32768.inv())
                }
            }
        }
        reader.endObject()
        // -65536 is -1 with bits 0 to 15 cleared (0xFFFF0000), meaning every key was present. If
        // JSON lacks only AmountInput, bit 15 stays set and the mask is -32768. The reflective
        // path then runs and amountInput takes its default.
        if (mask0 == -65536) {
            return ClaimAmountByExpenseInputJson(startDateName, startDateRequired, startDateTitle,
                    startDateDefaultDisplayString, startDateInput, endDateName, endDateRequired,
                    endDateTitle, endDateDefaultDisplayString, endDateInput, categoryAndTypeName,
                    categoryAndTypeRequired, categoryAndTypeTitle,
                    categoryAndTypeDefaultDisplayString, categoryAndTypeInput, amountInput)
        }
        // Some properties were absent: use the synthetic constructor that applies their defaults
        val localConstructor: Constructor<ClaimAmountByExpenseInputJson> =
        this.constructorRef ?: ClaimAmountByExpenseInputJson::class.java.getDeclaredConstructor(String::class.java,
        Boolean::class.javaObjectType, String::class.java, String::class.java,
        DatePickerInputJson::class.java, String::class.java, Boolean::class.javaObjectType,
        String::class.java, String::class.java, DatePickerInputJson::class.java,
        String::class.java, Boolean::class.javaObjectType, String::class.java, String::class.java, ChooserInputJson::class.java,
        TextFieldInputJson::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The arguments are the sixteen values in declaration order, then mask0 for the int
        // parameter and null for the marker. The parameter types listed above must exactly match a
        // declared constructor, or getDeclaredConstructor throws NoSuchMethodException.
        return localConstructor.newInstance(startDateName, startDateRequired, startDateTitle,
                startDateDefaultDisplayString, startDateInput, endDateName, endDateRequired,
                endDateTitle, endDateDefaultDisplayString, endDateInput, categoryAndTypeName,
                categoryAndTypeRequired, categoryAndTypeTitle, categoryAndTypeDefaultDisplayString,
                categoryAndTypeInput, amountInput, mask0, null)
    }

    override fun toJson(writer: JsonWriter, json: ClaimAmountByExpenseInputJson?) {
        // Null is rejected; wrap this adapter with nullSafe() to write null.
        if (json == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in options order, including those whose property is null. The writer's
        // serializeNulls setting decides whether such null pairs appear.
        writer.name("StartDateName")
        nullableStringAdapter.toJson(writer, json.startDateName)
        writer.name("StartDateRequired")
        nullableBooleanAdapter.toJson(writer, json.startDateRequired)
        writer.name("StartDateTitle")
        nullableStringAdapter.toJson(writer, json.startDateTitle)
        writer.name("StartDateDefaultDisplayString")
        nullableStringAdapter.toJson(writer, json.startDateDefaultDisplayString)
        writer.name("StartDateInput")
        nullableDatePickerInputJsonAdapter.toJson(writer, json.startDateInput)
        writer.name("EndDateName")
        nullableStringAdapter.toJson(writer, json.endDateName)
        writer.name("EndDateRequired")
        nullableBooleanAdapter.toJson(writer, json.endDateRequired)
        writer.name("EndDateTitle")
        nullableStringAdapter.toJson(writer, json.endDateTitle)
        writer.name("EndDateDefaultDisplayString")
        nullableStringAdapter.toJson(writer, json.endDateDefaultDisplayString)
        writer.name("EndDateInput")
        nullableDatePickerInputJsonAdapter.toJson(writer, json.endDateInput)
        writer.name("CategoryAndTypeName")
        nullableStringAdapter.toJson(writer, json.categoryAndTypeName)
        writer.name("CategoryAndTypeRequired")
        nullableBooleanAdapter.toJson(writer, json.categoryAndTypeRequired)
        writer.name("CategoryAndTypeTitle")
        nullableStringAdapter.toJson(writer, json.categoryAndTypeTitle)
        writer.name("CategoryAndTypeDefaultDisplayString")
        nullableStringAdapter.toJson(writer, json.categoryAndTypeDefaultDisplayString)
        writer.name("CategoryAndTypeInput")
        nullableChooserInputJsonAdapter.toJson(writer, json.categoryAndTypeInput)
        writer.name("AmountInput")
        nullableTextFieldInputJsonAdapter.toJson(writer, json.amountInput)
        writer.endObject()
    }

    /**
     * 51 = 21 for the prefix + 29 for the type name + 1 for ')'.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("ClaimAmountByExpenseInputJson").append(')') }
}
