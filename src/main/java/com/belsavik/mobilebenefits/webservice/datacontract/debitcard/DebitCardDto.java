/*
 * Carries one debit card as Moshi reads it from the server's JSON, each field under its
 * capitalized name; the mail, effective and expiration dates stay as the server's text rather than
 * parsed dates.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.debitcard;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * One debit card of the consumer.
 */
public class DebitCardDto implements Serializable {
    @Json(name = "CardId")
    public String cardId;
    @Json(name = "CardNumber")
    public String cardNumber;
    @Json(name = "CardholderName")
    public String cardholderName;
    @Json(name = "CardStatus")
    public String cardStatus;
    @Json(name = "MailDate")
    public String mailDate;
    @Json(name = "EffectiveDate")
    public String effectiveDate;
    @Json(name = "ExpirationDate")
    public String expirationDate;
    @Json(name = "CanReportLostStolen")
    public boolean canReportLostStolen;
}
