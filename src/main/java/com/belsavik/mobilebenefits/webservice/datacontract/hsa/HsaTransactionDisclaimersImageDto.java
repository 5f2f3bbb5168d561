/*
 * Read by Moshi under the capitalized JSON names; the Base64 text and its MIME type come as a
 * pair.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * The HSA transaction disclaimers as one Base64 image or PDF.
 */
public class HsaTransactionDisclaimersImageDto implements Serializable {
    @Json(name = "DisclaimerItemsAsImageAsBase64String")
    public String disclaimerItemsAsImageAsBase64String;
    @Json(name = "DisclaimerAsBase64StringMimeType")
    public String disclaimerAsBase64StringMimeType;
}
