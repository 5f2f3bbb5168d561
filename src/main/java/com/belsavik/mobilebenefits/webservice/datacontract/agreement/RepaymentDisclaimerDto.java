/*
 * Each field is read by Moshi from the key in its @Json annotation and stays null if the reply
 * lacks it.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.agreement;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * The repayment disclaimer to accept: HTML text, or a Base64 image/PDF copy, and where to submit the acceptance.
 */
public class RepaymentDisclaimerDto implements Serializable {
    @Json(name = "Text")
    public String text;
    /**
     * Its kind is given by the mime type field that follows.
     */
    @Json(name = "DisclaimerAsImageAsBase64String")
    public String disclaimerAsImageAsBase64String;
    @Json(name = "DisclaimerAsBase64StringMimeType")
    public String disclaimerAsBase64StringMimeType;
    @Json(name = "SubmitUri")
    public String submitUri;
}
