/*
 * Two independent portal URL strings. Either one can be null on its own when its key is absent
 * from the JSON.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Web portal pages for recovering a forgotten username or password; null when not offered.
 */
public class ForgotUsernamePasswordBundle implements Serializable {
    @Json(name = "ForgotUsernamePortalUrl")
    public String forgotUsernamePortalUrl;
    @Json(name = "ForgotPasswordPortalUrl")
    public String forgotPasswordPortalUrl;
}
