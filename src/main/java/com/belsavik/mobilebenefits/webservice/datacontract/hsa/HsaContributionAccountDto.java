/*
 * Describes one source account for an HSA contribution, read by Moshi under the capitalized JSON
 * names, with the error message kept next to its own type text.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * An account an HSA contribution can be made from. errorMessage and successMessage are shown
 * when it is chosen; isUsable tells whether it can be submitted.
 */
public class HsaContributionAccountDto implements Serializable {
    @Json(name = "DisplayName")
    public String displayName;
    @Json(name = "AccountType")
    public String accountType;
    @Json(name = "AccountId")
    public String accountId;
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
        // Returns displayName alone; null when the server sent no name.
        return displayName;
    }
}
