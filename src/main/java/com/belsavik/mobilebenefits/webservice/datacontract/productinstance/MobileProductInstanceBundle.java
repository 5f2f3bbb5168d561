/*
 * Wraps a string-to-string parameter map read from JSON. getParameter looks up one key and also
 * handles a missing map, and fromSerializedString builds the bundle from JSON text.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

/**
 * Settings of the product instance the app runs against (service URIs, switches, limits), read
 * by name through AppConfig. The same shape is read from the developer.json asset.
 */
public class MobileProductInstanceBundle implements Serializable {
    @Json(name = "Parameters")
    public Map<String, String> parameters;

    /**
     * Returns the value of the named parameter, or null when the bundle does not hold it.
     */
    public String getParameter(String key) {
        // A payload without a Parameters key leaves the map null. Returning null here makes that
        // case look the same as an absent key.
        if (parameters == null) {
            return null;
        }
        return parameters.get(key);
    }

    /**
     * Builds a new Moshi on each call. Text that is not valid JSON ends in an IOException, which
     * the caller must handle.
     */
    public static MobileProductInstanceBundle fromSerializedString(String json) throws IOException {
        Moshi moshi = new Moshi.Builder().build();
        return moshi.adapter(MobileProductInstanceBundle.class).fromJson(json);
    }
}
