/*
 * Collects key/value pairs for a post and serializes them as one flat JSON object of strings,
 * encoded in UTF-8.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values a screen posts, by input value field, in the order they were added; posted as one
 * JSON object.
 */
public class Form implements Serializable {
    /**
     * Output keeps insertion order. Adding a key again replaces its value but keeps its first
     * position.
     */
    public final LinkedHashMap<String, String> keyValuePairs = new LinkedHashMap<>();

    public void addKeyValuePair(String key, String value) {
        keyValuePairs.put(key, value);
    }

    /**
     * Pairs from the other form overwrite any here with the same key.
     */
    public void addKeyValuePairs(Form form) {
        keyValuePairs.putAll(form.keyValuePairs);
    }

    public byte[] toByteArray() {
        // Nulls are written as JSON null rather than dropped, so an input with no value still
        // sends its key.
        String json = new Moshi.Builder().build()
                .<Map<String, String>>adapter(Types.newParameterizedType(Map.class, String.class, String.class))
                .serializeNulls()
                .toJson(keyValuePairs);
        return json.getBytes(StandardCharsets.UTF_8);
    }
}
