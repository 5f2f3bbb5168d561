/*
 * Bundles everything an HSA transaction screen needs from one Moshi-read reply: titles, whether
 * each direction is allowed with its error message, the three account lists, and a link for adding
 * a bank account.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * The accounts to choose from for an HSA contribution or distribution.
 */
public class HsaTransactionAccountsDto implements Serializable {
    @Json(name = "ScreenTitle")
    public String screenTitle;
    @Json(name = "ToolbarTitle")
    public String toolbarTitle;
    @Json(name = "IsHSAContributionAllowed")
    public boolean isHSAContributionAllowed;
    @Json(name = "IsHSADistributionAllowed")
    public boolean isHSADistributionAllowed;
    @Json(name = "HsaContributionErrorMessage")
    public String hsaContributionErrorMessage;
    @Json(name = "HsaDistributionErrorMessage")
    public String hsaDistributionErrorMessage;
    /**
     * The lists hold the account DTOs of this package; fundedAccounts holds the HSAs themselves,
     * each with its own allowed flags and form URLs.
     */
    @Json(name = "ContributionFromAccounts")
    public List<HsaContributionAccountDto> contributionFromAccounts;
    @Json(name = "DistributionToAccounts")
    public List<HsaDistributionAccountDto> distributionToAccounts;
    @Json(name = "FundedAccounts")
    public List<FundedAccountDto> fundedAccounts;
    @Json(name = "AddBankAccountLinkText")
    public String addBankAccountLinkText;
    @Json(name = "AddBankAccountLinkUrl")
    public String addBankAccountLinkUrl;
}
