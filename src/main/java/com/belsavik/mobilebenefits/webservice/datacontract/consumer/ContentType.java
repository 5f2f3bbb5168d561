/*
 * A single entry of a list item's UriContentTypes, holding the media type string the server lists
 * for that item's Uri.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A media type a list item's Uri can be fetched as.
 */
public class ContentType implements Serializable {
    @Json(name = "MediaType")
    public String mediaType;
}
