/*
 * Holds the target a successful post points to: a Uri to load, plus the title and content name for
 * the next screen.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Where to go after a post: the screen's Uri, title and content name.
 */
public class Link implements Serializable {
    @Json(name = "Uri")
    public String uri;
    @Json(name = "ScreenTitle")
    public String screenTitle;
    @Json(name = "Content")
    public String content;
}
