/*
 * Holds one name/value string pair that Moshi binds from the JSON keys Name and Value;
 * StartupAnalyticsBundle keeps a list of them.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * One named analytics value, e.g. Name "my.app.Environment".
 */
public class AnalyticsProperty implements Serializable {
    @Json(name = "Name")
    public String name;
    @Json(name = "Value")
    public String value;
}
