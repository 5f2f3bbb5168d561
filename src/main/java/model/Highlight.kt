package model

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * One "what's new" highlight as the server sends it; type 4 is a card provisioning highlight.
 */
@JsonClass(generateAdapter = true)
data class Highlight(
    val id: String?,
    val type: Int,
    val title: String,
    val text: String,
    val imageUrl: String?,
    val actionUrl: String?
) : Serializable
