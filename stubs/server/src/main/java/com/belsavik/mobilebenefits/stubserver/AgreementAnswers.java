/*
 * The stand-in server's agreements and disclaimers (data.json Agreements, AgreementOptions). GET agreements/NAME gives
 * the document of that name as the app reads it: an Agreement kind as AgreementDto (header, HTML text, a PDF copy of
 * them, which the app saves or shows page by page, and its accept address), a RepaymentDisclaimer kind as
 * RepaymentDisclaimerDto. POST agreements/NAME/accept records the user's acceptance (the user's Accepted list) and
 * drops the home task that pointed at the document.
 * agreements/options is the MobileAgreementOptions screen: GET gives its checkbox of each option and a Submit action,
 * POST keeps the chosen values in the user's AgreementOptions and drops its task.
 */
package com.belsavik.mobilebenefits.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AgreementAnswers {
    private final StandInServer server;
    private final String base;

    AgreementAnswers(StandInServer server) {
        this.server = server;
        this.base = server.setting("ConsumerServiceUri") + "agreements/";
        server.routeBelow(server.path("ConsumerServiceUri") + "agreements/", this::answer);
    }

    @SuppressWarnings("unchecked")
    private Object answer(HttpExchange exchange) throws IOException {
        Map<String, Object> data = server.readData();
        Map<String, Object> user = server.user(exchange, data);
        String name = exchange.getRequestURI().getPath().substring(server.path("ConsumerServiceUri").length() + "agreements/".length());
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (name.equals("options")) {
            return post ? saveOptions(user, RsaAnswers.form(exchange)) : options(data);
        }
        if (post && name.endsWith("/accept")) {
            name = name.substring(0, name.length() - "/accept".length());
            document(data, name);
            ((List<Object>) user.computeIfAbsent("Accepted", key -> new ArrayList<>())).add(name);
            dropTask(user, "agreements/" + name);
            return Map.of("IsSuccessful", true);
        }
        Map<String, Object> document = document(data, name);
        List<Object> lines = new ArrayList<>();
        if (document.get("Header") != null) {
            lines.add(document.get("Header"));
        }
        lines.add(String.valueOf(document.get("Text")).replaceAll("<[^>]*>", ""));
        String copy = Base64.getEncoder().encodeToString(ScreenAnswers.pdf(lines));
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("Text", document.get("Text"));
        dto.put("SubmitUri", base + name + "/accept");
        if ("RepaymentDisclaimer".equals(document.get("Kind"))) {
            dto.put("DisclaimerAsImageAsBase64String", copy);
            dto.put("DisclaimerAsBase64StringMimeType", "application/pdf");
        } else {
            dto.put("Header", document.get("Header"));
            dto.put("AgreementAsImageAsBase64String", copy);
            dto.put("AgreementAsBase64StringMimeType", "application/pdf");
        }
        return dto;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> document(Map<String, Object> data, String name) {
        Map<String, Object> document = (Map<String, Object>) ((Map<String, Object>) data.get("Agreements")).get(name);
        if (document == null) {
            throw new IllegalArgumentException("unknown agreement " + name);
        }
        return document;
    }

    /** Removes the user's home task (Messages) whose Path is this one. */
    @SuppressWarnings("unchecked")
    private static void dropTask(Map<String, Object> user, String path) {
        ((List<Object>) user.getOrDefault("Messages", new ArrayList<>())).removeIf(each -> path.equals(((Map<String, Object>) each).get("Path")));
    }

    /** The MobileAgreementOptions screen: a checkbox of each of the file's options and a Submit action posting back. */
    @SuppressWarnings("unchecked")
    private Object options(Map<String, Object> data) {
        Map<String, Object> texts = (Map<String, Object>) data.get("AgreementOptions");
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Object> option : ((Map<String, Object>) texts.get("Options")).entrySet()) {
            Map<String, Object> item = StandInServer.listItem(option.getKey(), null, null, StandInServer.textLine(option.getValue(), null));
            item.put("InputValueField", option.getKey());
            item.put("Input", Map.of("Title", option.getValue(), "Required", false, "Disabled", false, "Checkbox", Map.of("Checked", false)));
            items.add(item);
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "MobileAgreementOptions");
        screen.put("Title", texts.get("Title"));
        screen.put("Lists", List.of(StandInServer.list("MobileAgreementOptions", texts.get("Heading"), items)));
        screen.put("Actions", List.of(Map.of("Name", texts.get("Submit"), "Behavior", "Submit", "Uri", base + "options")));
        return screen;
    }

    private static Object saveOptions(Map<String, Object> user, Map<String, Object> form) {
        user.put("AgreementOptions", form);
        dropTask(user, "agreements/options");
        return Map.of("IsSuccessful", true);
    }
}
