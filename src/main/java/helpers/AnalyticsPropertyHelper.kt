/*
 * Looks up analytics property values by exact name in a list; @JvmStatic lets Java call it
 * directly.
 */
package helpers

import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.AnalyticsProperty

object AnalyticsPropertyHelper {

    /**
     * The value of the first property with the given name, or null when there is none.
     */
    @JvmStatic
    fun getValue(properties: List<AnalyticsProperty>, name: String): String? =
        properties.firstOrNull { it.name == name }?.value
}
