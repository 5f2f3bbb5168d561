/*
 * Holds one HTML string from the key "HtmlTemplate", null when the reply omits it.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.chart;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A quick-view chart as an HTML page that draws it.
 */
public class Chart implements Serializable {
    @Json(name = "HtmlTemplate")
    public String htmlTemplate;
}
