package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ClaimAmountByExpenseInput as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer ClaimAmountByExpenseInput.
 */
@JsonClass(generateAdapter = true)
data class ClaimAmountByExpenseInputJson(
    @Json(name = "StartDateName")
    val startDateName: String? = null,
    @Json(name = "StartDateRequired")
    val startDateRequired: Boolean? = null,
    @Json(name = "StartDateTitle")
    val startDateTitle: String? = null,
    @Json(name = "StartDateDefaultDisplayString")
    val startDateDefaultDisplayString: String? = null,
    @Json(name = "StartDateInput")
    val startDateInput: DatePickerInputJson? = null,
    @Json(name = "EndDateName")
    val endDateName: String? = null,
    @Json(name = "EndDateRequired")
    val endDateRequired: Boolean? = null,
    @Json(name = "EndDateTitle")
    val endDateTitle: String? = null,
    @Json(name = "EndDateDefaultDisplayString")
    val endDateDefaultDisplayString: String? = null,
    @Json(name = "EndDateInput")
    val endDateInput: DatePickerInputJson? = null,
    @Json(name = "CategoryAndTypeName")
    val categoryAndTypeName: String? = null,
    @Json(name = "CategoryAndTypeRequired")
    val categoryAndTypeRequired: Boolean? = null,
    @Json(name = "CategoryAndTypeTitle")
    val categoryAndTypeTitle: String? = null,
    @Json(name = "CategoryAndTypeDefaultDisplayString")
    val categoryAndTypeDefaultDisplayString: String? = null,
    @Json(name = "CategoryAndTypeInput")
    val categoryAndTypeInput: ChooserInputJson? = null,
    @Json(name = "AmountInput")
    val amountInput: TextFieldInputJson? = null
)
