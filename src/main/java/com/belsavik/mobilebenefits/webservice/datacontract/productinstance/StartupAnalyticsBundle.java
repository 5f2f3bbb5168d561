/*
 * Groups the analytics settings Moshi reads at start-up: a master switch, a list that maps action
 * keys to analytics names, and environment properties. Both lists stay null when their keys are
 * absent, and analyticsAllowed then defaults to false.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * Analytics settings of the product instance: whether analytics may run at all, the name sent for
 * each tracked action key, and the properties that describe the environment.
 */
public class StartupAnalyticsBundle implements Serializable {
    @Json(name = "AnalyticsAllowed")
    public boolean analyticsAllowed;
    /**
     * Entries are kept in the order sent, duplicates included; nothing here chooses between two
     * entries with the same key.
     */
    @Json(name = "ActionDefinitions")
    public List<ActionDefinition> actionDefinitions;
    @Json(name = "StartupAnalyticsProperties")
    public List<AnalyticsProperty> startupAnalyticsProperties;

    /**
     * The analytics name under which the app's action key is tracked.
     */
    public static class ActionDefinition implements Serializable {
        @Json(name = "Key")
        public String key;
        @Json(name = "AnalyticsActionName")
        public String analyticsActionName;
    }
}
