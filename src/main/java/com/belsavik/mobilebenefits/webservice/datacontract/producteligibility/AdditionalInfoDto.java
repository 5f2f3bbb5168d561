/*
 * Read by Moshi under the capitalized JSON names: the label to show and the URL it redirects to.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.producteligibility;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A link to more information about a looked-up product.
 */
public class AdditionalInfoDto implements Serializable {
    @Json(name = "Label")
    public String label;
    @Json(name = "RedirectUrl")
    public String redirectUrl;
}
