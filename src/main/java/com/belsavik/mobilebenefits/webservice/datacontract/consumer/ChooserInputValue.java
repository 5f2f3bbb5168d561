/*
 * A single option in a chooser. Choosing it can open a nested ValueSet of further options, and
 * AdditionalData holds a number that some inputs read, such as a per-day amount.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * One value of a chooser: Name is shown, Data is posted.
 */
public class ChooserInputValue implements Serializable {
    @Json(name = "Selected")
    public Boolean selected;
    @Json(name = "Name")
    public String name;
    @Json(name = "Data")
    public String data;
    @Json(name = "ValueSet")
    public ChooserInputValueSet valueSet;
    @Json(name = "AdditionalData")
    public Double additionalData;
}
