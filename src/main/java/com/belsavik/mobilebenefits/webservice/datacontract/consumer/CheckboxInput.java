/*
 * Boxed Boolean, so a missing "Checked" key leaves it null rather than false.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A checkbox input; isChecked is updated as the box is toggled.
 */
public class CheckboxInput implements Serializable {
    @Json(name = "Checked")
    public Boolean isChecked;
}
