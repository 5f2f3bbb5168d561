/*
 * Converts InputJson objects to and from JSON objects with Moshi, using one capitalized key per
 * property. fromJson walks the object once. It matches each key against options, hands the value
 * to the adapter for that property's type and records in a bitmask which keys it saw. When every
 * key was seen it calls the ordinary constructor; otherwise it reflectively calls the
 * defaults-applying constructor, cached in constructorRef after the first lookup. toJson writes
 * all twelve keys in a fixed order, and the nested DatePicker, Chooser, TextField, LinkedResource,
 * ClaimAmountByExpense and Checkbox objects go through their own adapters in both directions.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class InputJsonJsonAdapter(moshi: Moshi) : JsonAdapter<InputJson>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson and the bit each one clears depend on this order; adding or reordering a key means
     * renumbering those branches and the mask constants.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "DefaultDisplayString",
            "Style",
            "Required",
            "Disabled",
            "Title",
            "DatePicker",
            "Chooser",
            "TextField",
            "LinkedResource",
            "ClaimAmountByExpense",
            "Checkbox",
            "DisplayStyle"
        )

    /**
     * One String adapter serves DefaultDisplayString, Style, Title and DisplayStyle; the name
     * passed is that of the first of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "defaultDisplayString"
        )

    /**
     * Requested with the boxed Boolean type so a JSON null reads as null rather than failing;
     * Required and Disabled share it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "required"
        )

    private val nullableDatePickerInputJsonAdapter: JsonAdapter<DatePickerInputJson?> =
        moshi.adapter(
            DatePickerInputJson::class.java,
            emptySet(),
            "datePicker"
        )

    private val nullableChooserInputJsonAdapter: JsonAdapter<ChooserInputJson?> =
        moshi.adapter(
            ChooserInputJson::class.java,
            emptySet(),
            "chooser"
        )

    private val nullableTextFieldInputJsonAdapter: JsonAdapter<TextFieldInputJson?> =
        moshi.adapter(
            TextFieldInputJson::class.java,
            emptySet(),
            "textField"
        )

    private val nullableLinkedResourceInputJsonAdapter: JsonAdapter<LinkedResourceInputJson?> =
        moshi.adapter(
            LinkedResourceInputJson::class.java,
            emptySet(),
            "linkedResource"
        )

    /**
     * The JSON key for this property is ClaimAmountByExpense, not the property name, in both
     * fromJson and toJson.
     */
    private val nullableClaimAmountByExpenseInputJsonAdapter:
            JsonAdapter<ClaimAmountByExpenseInputJson?> =
        moshi.adapter(
            ClaimAmountByExpenseInputJson::class.java,
            emptySet(),
            "claimAmountByExpenseInput"
        )

    private val nullableCheckboxInputJsonAdapter: JsonAdapter<CheckboxInputJson?> =
        moshi.adapter(
            CheckboxInputJson::class.java,
            emptySet(),
            "checkbox"
        )

    @Volatile
    private var constructorRef: Constructor<InputJson>? = null

    /**
     * The capacity equals the built text's length: 21 characters of prefix, 9 of the class name
     * and the closing parenthesis give 31.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("InputJson").append(')')
    }

    override fun fromJson(reader: JsonReader): InputJson? {
        var defaultDisplayString: String? = null
        var style: String? = null
        var required: Boolean? = null
        var disabled: Boolean? = null
        var title: String? = null
        var datePicker: DatePickerInputJson? = null
        var chooser: ChooserInputJson? = null
        var textField: TextFieldInputJson? = null
        var linkedResource: LinkedResourceInputJson? = null
        var claimAmountByExpenseInput: ClaimAmountByExpenseInputJson? = null
        var checkbox: CheckboxInputJson? = null
        var displayStyle: String? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching options entry, or -1 for any other key;
            // a repeated key runs its branch again, so the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested objects
                    // included, so extra fields in the input don't stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // reaches the constructor as null instead of being replaced by the default.
                    defaultDisplayString = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    style = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    required = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    disabled = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    datePicker = nullableDatePickerInputJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    chooser = nullableChooserInputJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    textField = nullableTextFieldInputJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    linkedResource = nullableLinkedResourceInputJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    claimAmountByExpenseInput =
                        nullableClaimAmountByExpenseInputJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }

                10 -> {
                    checkbox = nullableCheckboxInputJsonAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }

                11 -> {
                    displayStyle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
            }
        }
        reader.endObject()
        // The twelve keys clear bits 0x1 through 0x800, and only when all were present does mask0
        // become -1 with 0xFFF cleared, which is -4096. If Title alone is missing, bit 0x10 stays
        // set, mask0 is -4080 and the else branch runs.
        if (mask0 == -4096) {
            return InputJson(
                defaultDisplayString = defaultDisplayString,
                style = style,
                required = required,
                disabled = disabled,
                title = title,
                datePicker = datePicker,
                chooser = chooser,
                textField = textField,
                linkedResource = linkedResource,
                claimAmountByExpenseInput = claimAmountByExpenseInput,
                checkbox = checkbox,
                displayStyle = displayStyle
            )
        } else {
            // Missing properties: use the synthetic constructor that applies the defaults
            val localConstructor: Constructor<InputJson> = this.constructorRef ?:
                    InputJson::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        String::class.java,
                        DatePickerInputJson::class.java,
                        ChooserInputJson::class.java,
                        TextFieldInputJson::class.java,
                        LinkedResourceInputJson::class.java,
                        ClaimAmountByExpenseInputJson::class.java,
                        CheckboxInputJson::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        // Cached so that later objects with missing keys skip
                        // getDeclaredConstructor.
                        this.constructorRef = it
                    }
            // The mask fills the extra Int parameter: each set bit makes Kotlin substitute that
            // parameter's declared default, while cleared bits keep the parsed value; the trailing
            // null fills the marker parameter.
            return localConstructor.newInstance(
                    defaultDisplayString,
                    style,
                    required,
                    disabled,
                    title,
                    datePicker,
                    chooser,
                    textField,
                    linkedResource,
                    claimAmountByExpenseInput,
                    checkbox,
                    displayStyle,
                    mask0,
                    null
            )
        }
    }

    /**
     * Null is not written here; callers that need JSON null wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: InputJson?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // Every key is written, null or not, in the same order as options, and whether a null
        // property shows up as JSON null depends on the writer's serializeNulls setting. The keys
        // match those fromJson reads, so fromJson can read the output back.
        writer.name("DefaultDisplayString")
        nullableStringAdapter.toJson(writer, value_.defaultDisplayString)
        writer.name("Style")
        nullableStringAdapter.toJson(writer, value_.style)
        writer.name("Required")
        nullableBooleanAdapter.toJson(writer, value_.required)
        writer.name("Disabled")
        nullableBooleanAdapter.toJson(writer, value_.disabled)
        writer.name("Title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("DatePicker")
        nullableDatePickerInputJsonAdapter.toJson(writer, value_.datePicker)
        writer.name("Chooser")
        nullableChooserInputJsonAdapter.toJson(writer, value_.chooser)
        writer.name("TextField")
        nullableTextFieldInputJsonAdapter.toJson(writer, value_.textField)
        writer.name("LinkedResource")
        nullableLinkedResourceInputJsonAdapter.toJson(writer, value_.linkedResource)
        writer.name("ClaimAmountByExpense")
        nullableClaimAmountByExpenseInputJsonAdapter.toJson(
            writer, value_.claimAmountByExpenseInput)
        writer.name("Checkbox")
        nullableCheckboxInputJsonAdapter.toJson(writer, value_.checkbox)
        writer.name("DisplayStyle")
        nullableStringAdapter.toJson(writer, value_.displayStyle)
        writer.endObject()
    }
}
