/*
 * Carries a postal address read by Moshi from the server's JSON: up to four address lines, then
 * city, state code and ZIP code, each field under its capitalized JSON name.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.debitcard;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A postal address.
 */
public class AddressDto implements Serializable {
    @Json(name = "AddressLine1")
    public String addressLine1;
    @Json(name = "AddressLine2")
    public String addressLine2;
    @Json(name = "AddressLine3")
    public String addressLine3;
    @Json(name = "AddressLine4")
    public String addressLine4;
    @Json(name = "City")
    public String city;
    @Json(name = "StateCode")
    public String stateCode;
    @Json(name = "ZipCode")
    public String zipCode;
}
