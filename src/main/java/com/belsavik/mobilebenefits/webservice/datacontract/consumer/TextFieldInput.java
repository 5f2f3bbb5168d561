/*
 * Describes a text field read by Moshi from the server's JSON and keeps the text the user enters
 * alongside it; getValue falls back to the default until setValue is called, and the
 * autocapitalization name maps to an Android InputType flag.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.text.InputType;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A text field input; value holds the text entered, starting from the default value.
 */
public class TextFieldInput implements Serializable {
    @Json(name = "Format")
    public String format;
    @Json(name = "AutocapitalizationType")
    public String autocapitalizationType;
    @Json(name = "DefaultValue")
    public String defaultValue;
    @Json(name = "Hint")
    public String hint;
    @Json(name = "MinValue")
    public double minValue;
    @Json(name = "MaxValue")
    public double maxValue;
    @Json(name = "MaxLength")
    public Integer maxLength;
    @Json(name = "HelperText")
    public String helperText;
    @Json(name = "Increment")
    public double increment;

    /**
     * Ignored by Moshi, so the entered text is never read from or written to the JSON.
     */
    @Json(ignore = true)
    private String value;

    public String getValue() {
        // Setting null brings back the default value.
        return value != null ? value : defaultValue;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The capitalization flag of the input type for the autocapitalization type.
     */
    public int getAutocapitalizationInputType() {
        if ("Words".equals(autocapitalizationType)) {
            return InputType.TYPE_TEXT_FLAG_CAP_WORDS;
        } else if ("Sentences".equals(autocapitalizationType)) {
            return InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        } else if ("AllCharacters".equals(autocapitalizationType)) {
            return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        }
        // Null or any other name adds no capitalization flag; the names match case-sensitively.
        return 0;
    }
}
