/*
 * Describes a funded HSA as Moshi reads it from the server's JSON: a permission flag, form URL and
 * error message with its type for contributions, and the same three for distributions, besides the
 * account's name, type and id.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * The HSA itself: whether contributions to it and distributions from it are allowed, and the forms
 * that start each.
 */
public class FundedAccountDto implements Serializable {
    @Json(name = "DisplayName")
    public String displayName;
    @Json(name = "AccountType")
    public String accountType;
    @Json(name = "AccountId")
    public String accountId;
    @Json(name = "IsHSAContributionAllowed")
    public boolean isHSAContributionAllowed;
    @Json(name = "ContributionFormUrl")
    public String contributionFormUrl;
    @Json(name = "ContributionErrorMessage")
    public String contributionErrorMessage;
    @Json(name = "ContributionErrorMessageType")
    public String contributionErrorMessageType;
    @Json(name = "IsHSADistributionAllowed")
    public boolean isHSADistributionAllowed;
    @Json(name = "DistributionFormUrl")
    public String distributionFormUrl;
    @Json(name = "DistributionErrorMessage")
    public String distributionErrorMessage;
    @Json(name = "DistributionErrorMessageType")
    public String distributionErrorMessageType;

    /**
     * The account as listed in the account choice.
     */
    @Override
    public String toString() {
        // Only displayName is shown, so two accounts with the same name look alike, and a null
        // name returns null.
        return displayName;
    }
}
