/*
 * Holds one menu entry: a behavior string choosing what it does, plus the Uri and screen title
 * that go with it.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A menu entry of a screen, named by its behavior.
 */
public class MenuItem implements Serializable {
    @Json(name = "Behavior")
    public String behavior;
    @Json(name = "Uri")
    public String uri;
    @Json(name = "ScreenTitle")
    public String screenTitle;
}
