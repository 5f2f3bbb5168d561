/*
 * Holds one list of a screen as Moshi reads it from the server's JSON, each field under its
 * capitalized name; cloneList gives a copy whose item list can change apart from the original.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of items on a screen; also the reply that loads a list's next page.
 */
public class ScreenList implements Serializable {
    @Json(name = "Style")
    public String style;
    @Json(name = "Content")
    public String content;
    @Json(name = "Title")
    public String title;
    @Json(name = "Uri")
    public String uri;
    @Json(name = "ListItems")
    public List<ListItem> listItems;

    /**
     * A copy holding the same items in a list of its own.
     */
    public ScreenList cloneList() {
        ScreenList clone = new ScreenList();
        clone.style = style;
        clone.content = content;
        clone.title = title;
        clone.uri = uri;
        // Only the list is new: both copies share the same ListItem objects, and a null list stays
        // null.
        clone.listItems = listItems == null ? null : new ArrayList<>(listItems);
        return clone;
    }
}
