/*
 * Maps a screen's content name to an RSA activity name by scanning the constants.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

/**
 * The activity an RSA one-time passcode is asked for, posted as RsaOneTimePasscodeActivityTypes;
 * chosen by the content of the screen that led to the challenge.
 */
public enum RsaActivityType {
    AddBankAccount("AddBankAccountInformationForm"),
    UpdateBankAccount("UpdateBankAccountForm"),
    CardProvisioning("CardProvisioningAuth");

    /**
     * Compared exactly, case included, against the content passed in.
     */
    private final String screenContent;

    RsaActivityType(String screenContent) {
        this.screenContent = screenContent;
    }

    /**
     * The activity type name for the screen content, or null when the content has none.
     */
    public static String mapScreenContentToActivityType(String screenContent) {
        for (RsaActivityType type : values()) {
            if (type.screenContent.equals(screenContent)) {
                // Returns the constant's name: the content "UpdateBankAccountForm" gives
                // "UpdateBankAccount". A null content matches nothing.
                return type.name();
            }
        }
        return null;
    }
}
