/*
 * Holds only a Screen, read from the JSON key "Screen"; a missing key leaves it null.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.authinfo;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Pending post-login step: review the login information on the given screen.
 */
public class LoginInformationBundle implements Serializable {
    @Json(name = "Screen")
    public Screen screen;
}
