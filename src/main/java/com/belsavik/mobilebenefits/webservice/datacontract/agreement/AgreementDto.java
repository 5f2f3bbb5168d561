/*
 * Moshi fills each field from the JSON key named in its @Json annotation; a key missing from the
 * reply leaves the field null.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.agreement;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * An agreement to view or accept: HTML text, or a Base64 image/PDF copy, and where to submit the acceptance.
 */
public class AgreementDto implements Serializable {
    @Json(name = "Header")
    public String header;
    @Json(name = "Text")
    public String text;
    /**
     * Read together with the mime type field that follows.
     */
    @Json(name = "AgreementAsImageAsBase64String")
    public String agreementAsImageAsBase64String;
    @Json(name = "AgreementAsBase64StringMimeType")
    public String agreementAsBase64StringMimeType;
    @Json(name = "SubmitUri")
    public String submitUri;
}
