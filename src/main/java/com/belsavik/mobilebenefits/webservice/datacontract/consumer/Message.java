/*
 * Holds the title, text and image tag of the message; ListItem keeps it in listItemMessage, read
 * from the JSON Message field.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * The message a list item shows when tapped.
 */
public class Message implements Serializable {
    @Json(name = "Title")
    public String title;
    @Json(name = "Text")
    public String text;
    @Json(name = "ImageTag")
    public String imageTag;
}
