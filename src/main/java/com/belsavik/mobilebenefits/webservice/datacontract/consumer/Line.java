/*
 * Holds one name/value row of a list item's display, with optional image tags and accessibility
 * text.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * One line of a list item: a name and a value, each optionally with an image tag.
 */
public class Line implements Serializable {
    @Json(name = "Style")
    public String style;
    @Json(name = "NameImageTag")
    public String nameImageTag;
    @Json(name = "ValueImageTag")
    public String valueImageTag;
    @Json(name = "Name")
    public String name;
    @Json(name = "Value")
    public String value;
    @Json(name = "LineWrap")
    public String lineWrap;
    @Json(name = "AccessibilityText")
    public String accessibilityText;

    /**
     * Whether the line wraps instead of scrolling on one line.
     */
    public boolean getLineWrap() {
        // Accepts "Wrap" or "true" in any letter case; null or any other text means no wrapping.
        return "Wrap".equalsIgnoreCase(lineWrap) || "true".equalsIgnoreCase(lineWrap);
    }
}
