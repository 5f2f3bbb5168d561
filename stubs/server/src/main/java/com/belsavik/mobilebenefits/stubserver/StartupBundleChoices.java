/*
 * The stand-in server's choice of startup bundle, beside StandInServer: POST <ConsumerServiceUri>StartupBundle/Choice
 * ?name=NAME makes GET <ConsumerServiceUri>StartupBundle answer the file's StartupBundle with the file's
 * StartupBundleChoices[NAME] laid over it (its maps merged key by key) for the rest of the run; name Default (or one
 * the file does not hold) goes back to the file's StartupBundle. A ${KEY} in a choice's text stands for developer.json's
 * base URL KEY. A test selects a choice before it starts the app, so
 * that the other tests get the default bundle.
 */
package com.belsavik.mobilebenefits.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StartupBundleChoices {
    private final StandInServer server;
    private final Map<String, Object> defaultBundle;

    @SuppressWarnings("unchecked")
    StartupBundleChoices(StandInServer server) {
        this.server = server;
        defaultBundle = (Map<String, Object>) server.readData().get("StartupBundle");
        server.route(server.path("ConsumerServiceUri") + "StartupBundle/Choice", exchange -> choose(server, exchange));
    }

    @SuppressWarnings("unchecked")
    private Object choose(StandInServer server, HttpExchange exchange) {
        String query = exchange.getRequestURI().getQuery();
        String name = query != null && query.startsWith("name=") ? query.substring(5) : "Default";
        Map<String, Object> choices = (Map<String, Object>) server.readData().getOrDefault("StartupBundleChoices", Map.of());
        Map<String, Object> choice = (Map<String, Object>) choices.get(name);
        server.readData().put("StartupBundle", choice == null ? defaultBundle : merge(defaultBundle, choice));
        return Map.of("StartupBundle", choice == null ? "Default" : name);
    }

    /** A copy of base with each key of over put in, maps merged into maps. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
        Map<String, Object> merged = new LinkedHashMap<>();
        base.forEach((key, value) -> merged.put(key, value instanceof Map ? merge((Map<String, Object>) value, Map.of()) : value));
        over.forEach((key, value) -> merged.put(key, value instanceof Map && merged.get(key) instanceof Map
                ? merge((Map<String, Object>) merged.get(key), (Map<String, Object>) value) : settings(value)));
        return merged;
    }

    /** A choice's text with each ${KEY} replaced by developer.json's base URL of that name. */
    private Object settings(Object value) {
        if (!(value instanceof String)) {
            return value;
        }
        Matcher key = Pattern.compile("\\$\\{(\\w+)}").matcher((String) value);
        StringBuilder text = new StringBuilder();
        while (key.find()) {
            key.appendReplacement(text, Matcher.quoteReplacement(String.valueOf(server.setting(key.group(1)))));
        }
        return key.appendTail(text).toString();
    }
}
