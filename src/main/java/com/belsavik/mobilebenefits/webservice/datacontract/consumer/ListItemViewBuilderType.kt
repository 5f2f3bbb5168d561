/*
 * Names the view kinds a list item can be built as: actions, lines, HTML content or input
 * controls.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

enum class ListItemViewBuilderType {
    Unspecified,
    Actions,
    Lines,
    HtmlContent,
    TextFieldInput,
    DatePickerInput,
    ChooserInput,
    ClaimAmountByExpenseInput,
    CheckboxInput,
    AttributedLine,
    CustomText
}
