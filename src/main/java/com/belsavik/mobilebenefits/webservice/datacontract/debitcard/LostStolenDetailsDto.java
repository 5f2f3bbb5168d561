/*
 * Groups what a lost-or-stolen report needs into one Moshi-read object: the card and the
 * replacement's shipping address are nested DTOs from the same package, read by the same
 * field-name mapping.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.debitcard;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * What reporting a debit card lost or stolen involves: the card, the shipping address of the replacement, its fee and the messages to show.
 */
public class LostStolenDetailsDto implements Serializable {
    @Json(name = "DebitCard")
    public DebitCardDto debitCard;
    @Json(name = "ShippingAddress")
    public AddressDto shippingAddress;
    /**
     * Kept as the server's text, not a number.
     */
    @Json(name = "IssuanceFee")
    public String issuanceFee;
    @Json(name = "FraudMessage")
    public String fraudMessage;
    @Json(name = "AddressMessage")
    public String addressMessage;
    @Json(name = "ConfirmationMessage")
    public String confirmationMessage;
    @Json(name = "MonitorTransaction")
    public boolean monitorTransaction;
}
