package com.belsavik.mobilebenefits.webservice.datacontract.consumer

import com.squareup.moshi.JsonClass

/**
 * A receipt organizer label, read and written by ReceiptLabelDtoJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class ReceiptLabelDto(val label: String)
