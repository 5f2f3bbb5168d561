/*
 * Picks the layout for one text line from the line's content key. Keys in a fixed list of
 * bank-account and login field names, or any key containing the enhanced security question marker,
 * get the secure text field layout. Every other key gets the plain text field layout. The two
 * private String checks feed this single decision in inflateViewLine.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import com.belsavik.mobilebenefits.ifs.R

/**
 * The view is inflated with no parent, so the caller must attach it, and no parent layout params
 * are applied.
 */
@SuppressLint("InflateParams")
internal fun inflateViewLine(
    layoutInflater: LayoutInflater,
    content: String
): View {
    return if (content.isSensitiveField() || content.isSecurityQuestionField())
        layoutInflater.inflate(R.layout.view_lmllinesecuretextfield, null)
    else
        layoutInflater.inflate(R.layout.view_lmllinetextfield, null)
}

private fun String.isSecurityQuestionField() =
    contains("SecurityQuestionsOptionsEnhancedSecurityQuestionAndAnswer")

/**
 * Only exact, case-sensitive matches count; a key with extra characters returns false.
 */
private fun String.isSensitiveField(): Boolean = when (this) {
    "AddBankAccountInformationAccountNickname",
    "AddBankAccountInformationAccountNumber",
    "AddBankAccountInformationConfirmAccountNumber",
    "AddBankAccountInformationRoutingNumber",
    "UpdateBankAccountAccountNickname",
    "UpdateBankAccountAccountNumber",
    "UpdateBankAccountAccountType",
    "UpdateBankAccountBankAddress",
    "UpdateBankAccountBankCity",
    "UpdateBankAccountBankName",
    "UpdateBankAccountBankState",
    "UpdateBankAccountBankZipcode",
    "UpdateBankAccountConfirmAccountNumber",
    "UpdateBankAccountRestrictionsText",
    "UpdateBankAccountRoutingNumber",
    "LoginInformationOptionsPasswordConfirm",
    "LoginInformationOptionsPasswordNew",
    "LoginInformationOptionsPasswordCurrent",
    "LoginInformationOptionsChangeUsernameConfirm",
    "LoginInformationOptionsChangeUsernameNew",
    "LoginInformationOptionsChangeUsernameCurrent"
    -> true
    else -> false
}
