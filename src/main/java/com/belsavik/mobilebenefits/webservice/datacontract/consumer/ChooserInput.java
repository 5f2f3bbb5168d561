/*
 * Holds the top value set; getSelectedLeafValue follows selected values down through nested sets.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A chooser input; its value set may nest a further value set under each value.
 */
public class ChooserInput implements Serializable {
    @Json(name = "ValueSet")
    public ChooserInputValueSet valueSet;

    /**
     * The selected value deepest in the nested value sets, or null when none is selected.
     */
    public ChooserInputValue getSelectedLeafValue() {
        ChooserInputValue leaf = null;
        ChooserInputValueSet set = valueSet;
        // Stops at a set with nothing selected or at a value without a nested set. For example,
        // with A selected at the top, B selected under A and no set under B, it returns B.
        while (set != null) {
            ChooserInputValue value = set.getSelectedValue();
            if (value == null) {
                break;
            }
            leaf = value;
            set = value.valueSet;
        }
        return leaf;
    }
}
