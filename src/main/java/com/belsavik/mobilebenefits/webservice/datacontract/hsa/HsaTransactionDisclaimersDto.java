/*
 * Carries the disclaimer step of an HSA transaction as Moshi reads it: titles, the disclaimers as
 * HTML and as a nested image DTO, the URL to submit to, and an error message for an image that
 * cannot be saved.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Disclaimers to accept before an HSA contribution or distribution is submitted.
 */
public class HsaTransactionDisclaimersDto implements Serializable {
    @Json(name = "ScreenTitle")
    public String screenTitle;
    @Json(name = "ToolbarTitle")
    public String toolbarTitle;
    @Json(name = "DisclaimersHtml")
    public String disclaimersHtml;
    @Json(name = "HsaTransactionDisclaimersImageDto")
    public HsaTransactionDisclaimersImageDto hsaTransactionDisclaimersImageDto;
    @Json(name = "SubmitUrl")
    public String submitUrl;
    @Json(name = "MonitorTransaction")
    public boolean monitorTransaction;
    @Json(name = "ImageCouldNotBeSavedErrorMessage")
    public String imageCouldNotBeSavedErrorMessage;
}
