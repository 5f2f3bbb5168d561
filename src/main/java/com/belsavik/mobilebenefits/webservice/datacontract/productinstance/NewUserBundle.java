/*
 * Holds the one registration portal URL; it is null when the payload has no NewUserPortalUrl key.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Web portal page where a new user registers.
 */
public class NewUserBundle implements Serializable {
    @Json(name = "NewUserPortalUrl")
    public String newUserPortalUrl;
}
