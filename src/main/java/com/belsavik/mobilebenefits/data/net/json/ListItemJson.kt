package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ListItem as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer ListItem.
 */
@JsonClass(generateAdapter = true)
data class ListItemJson(
    @Json(name = "Style")
    val style: String? = null,
    @Json(name = "Content")
    val content: String? = null,
    @Json(name = "OnClick")
    val onClick: String? = null,
    @Json(name = "InputValueField")
    val inputValueField: String? = null,
    @Json(name = "Uri")
    val uri: String? = null,
    @Json(name = "Message")
    val listItemMessage: ListItemMessageJson? = null,
    @Json(name = "Phone")
    val phone: String? = null,
    @Json(name = "Email")
    val email: String? = null,
    @Json(name = "UriContentTypes")
    val uriContentTypes: List<ContentTypeJson>? = null,
    @Json(name = "ScreenTitle")
    val screenTitle: String? = null,
    @Json(name = "Lines")
    val lines: List<LineJson>? = null,
    @Json(name = "HtmlContent")
    val htmlContent: String? = null,
    @Json(name = "InputValueLine")
    val inputValueLine: Int? = null,
    @Json(name = "Input")
    val input: InputJson? = null,
    @Json(name = "DisplayStyle")
    val displayStyle: String? = null
)
