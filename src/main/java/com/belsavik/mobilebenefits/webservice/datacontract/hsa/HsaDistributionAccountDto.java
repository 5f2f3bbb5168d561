/*
 * Describes one destination account for an HSA distribution, read by Moshi under the capitalized
 * JSON names; it mirrors the contribution account's fields and adds formUrl.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * An account an HSA distribution can be paid to. A non-empty formUrl replaces the funded account's
 * distribution form.
 */
public class HsaDistributionAccountDto implements Serializable {
    @Json(name = "DisplayName")
    public String displayName;
    @Json(name = "AccountType")
    public String accountType;
    @Json(name = "AccountId")
    public String accountId;
    @Json(name = "FormUrl")
    public String formUrl;
    @Json(name = "IsUsable")
    public boolean isUsable;
    @Json(name = "ErrorMessage")
    public String errorMessage;
    @Json(name = "ErrorMessageType")
    public String errorMessageType;
    @Json(name = "SuccessMessage")
    public String successMessage;

    /**
     * The account as listed in the account choice.
     */
    @Override
    public String toString() {
        // Returns displayName alone; the id, type and form URL never show, and a missing name
        // gives null.
        return displayName;
    }
}
