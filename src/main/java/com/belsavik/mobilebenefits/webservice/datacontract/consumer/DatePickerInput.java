/*
 * Holds one date input and works out its current date lazily.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A date input; simpleDate is the date chosen, starting from the default value (private, so Kotlin's simpleDate
 * reads it through getSimpleDate).
 */
public class DatePickerInput implements Serializable {
    @Json(name = "DefaultValue")
    public String defaultXmlDate;

    @Json(ignore = true)
    private SimpleDate simpleDate;

    /**
     * Parses the default once and caches it. When parsing yields null, nothing is cached and the
     * next call parses again.
     */
    public SimpleDate getSimpleDate() {
        if (simpleDate == null) {
            simpleDate = SimpleDate.parseXmlDate(defaultXmlDate);
        }
        return simpleDate;
    }

    /**
     * Passing null clears the choice, so the next read falls back to the default value.
     */
    public void setSimpleDate(SimpleDate simpleDate) {
        this.simpleDate = simpleDate;
    }
}
