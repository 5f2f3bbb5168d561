package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Input as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer Input.
 */
@JsonClass(generateAdapter = true)
data class InputJson(
    @Json(name = "DefaultDisplayString")
    val defaultDisplayString: String? = null,
    @Json(name = "Style")
    val style: String? = null,
    @Json(name = "Required")
    val required: Boolean? = null,
    @Json(name = "Disabled")
    val disabled: Boolean? = null,
    @Json(name = "Title")
    val title: String? = null,
    @Json(name = "DatePicker")
    val datePicker: DatePickerInputJson? = null,
    @Json(name = "Chooser")
    val chooser: ChooserInputJson? = null,
    @Json(name = "TextField")
    val textField: TextFieldInputJson? = null,
    @Json(name = "LinkedResource")
    val linkedResource: LinkedResourceInputJson? = null,
    @Json(name = "ClaimAmountByExpense")
    val claimAmountByExpenseInput: ClaimAmountByExpenseInputJson? = null,
    @Json(name = "Checkbox")
    val checkbox: CheckboxInputJson? = null,
    @Json(name = "DisplayStyle")
    val displayStyle: String? = null
)
