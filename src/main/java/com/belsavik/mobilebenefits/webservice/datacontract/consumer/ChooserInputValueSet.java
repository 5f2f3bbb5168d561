/*
 * Holds a list of chooser options, which can nest through each option's own ValueSet. The current
 * choice is found by scanning for the first option flagged Selected.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * The values a chooser offers.
 */
public class ChooserInputValueSet implements Serializable {
    @Json(name = "Style")
    public String style;
    @Json(name = "DefaultValue")
    public Integer defaultValue;
    @Json(name = "Values")
    public List<ChooserInputValue> values;

    /**
     * The first selected value, or null when no value is selected.
     */
    public ChooserInputValue getSelectedValue() {
        if (values != null) {
            for (ChooserInputValue value : values) {
                // A null Selected counts as not selected. When several options are flagged, the
                // earliest in the list wins.
                if (value.selected != null && value.selected) {
                    return value;
                }
            }
        }
        return null;
    }
}
