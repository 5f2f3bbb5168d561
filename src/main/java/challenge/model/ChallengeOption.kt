package challenge.model

import androidx.annotation.DrawableRes
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem

/**
 * One verification method offered by the RSA challenge options screen, with the list item it opens.
 */
data class ChallengeOption(
    val title: String,
    val subtitle: String,
    @DrawableRes val iconResId: Int,
    val listItem: ListItem
)
