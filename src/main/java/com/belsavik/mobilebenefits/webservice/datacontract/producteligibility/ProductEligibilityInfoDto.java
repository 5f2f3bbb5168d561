package com.belsavik.mobilebenefits.webservice.datacontract.producteligibility;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Result of looking up a product's eligibility by its barcode.
 */
public class ProductEligibilityInfoDto implements Serializable {
    @Json(name = "IsEligible")
    public boolean isEligible;
    @Json(name = "IsQuestionable")
    public boolean isQuestionable;
    @Json(name = "StatusMessage")
    public String statusMessage;
    @Json(name = "AdditionalInfo")
    public AdditionalInfoDto additionalInfo;
    @Json(name = "CopyrightTitle")
    public String copyrightTitle;
    @Json(name = "CopyrightUrl")
    public String copyrightUrl;
    @Json(name = "MaxLimitReachedMessage")
    public String maxLimitReachedMessage;
    @Json(name = "ShouldShowManualEnterButton")
    public boolean shouldShowManualEnterButton;
    @Json(name = "FisInformationNote")
    public String fisInformationNote;
}
