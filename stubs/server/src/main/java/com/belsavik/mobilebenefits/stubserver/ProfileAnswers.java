/*
 * The stand-in server's answers for the profile and the end of a session (part of the stand-in server, stubs/server):
 * with the access token as Bearer, GET|POST <ConsumerServiceUri>logininformation, the change-username/password form
 * (GET) and its post, which checks the current password against the user of data.json and keeps the new username and
 * password for the server's run, then ends that session; POST <ConsumerServiceUri>logout with the form
 * {"LogoutServiceToken": token}, which ends that token's session; GET <ConsumerServiceUri>contactus, the contact screen
 * of the file's ContactUs; GET <ConsumerServiceUri>bankaccounts, notificationpreferences and documents, the user's
 * entries of each; GET <ConsumerServiceUri>analytics, the user's analytics settings, and analyticsprivacy, the privacy
 * page (the file's AnalyticsPrivacy).
 */
package com.belsavik.mobilebenefits.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileAnswers {
    private final StandInServer server;

    ProfileAnswers(StandInServer server) {
        this.server = server;
        String consumer = server.path("ConsumerServiceUri");
        server.route(consumer + "logininformation", this::loginInformation);
        server.route(consumer + "logout", this::logout);
        server.route(consumer + "contactus", exchange -> contactUs());
        server.route(consumer + "bankaccounts", exchange -> entries(exchange, "BankAccounts"));
        server.route(consumer + "notificationpreferences", exchange -> entries(exchange, "NotificationPreferences"));
        server.route(consumer + "documents", exchange -> entries(exchange, "Documents"));
        server.route(consumer + "analytics", this::analytics);
        server.route(consumer + "analyticsprivacy", this::analyticsPrivacy);
    }

    /**
     * GET: the "LoginInformationOptions" form of the file's LoginInformation texts, the username filled in, and a
     * Submit action posting back here. POST: with the right current password and a new one, the user's username and
     * password become the posted ones and this session ends (the next login needs them); otherwise FormValidationFailed
     * with the file's message as the current password's reason.
     */
    @SuppressWarnings("unchecked")
    private Object loginInformation(HttpExchange exchange) throws IOException {
        Map<String, Object> data = server.readData();
        Map<String, Object> user = server.user(exchange, data);
        Map<String, Object> texts = (Map<String, Object>) data.get("LoginInformation");
        Map<String, Object> answer = new LinkedHashMap<>();
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, Object> form = (Map<String, Object>) Json.parse(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String username = String.valueOf(form.get("Username")).trim();
            String newPassword = String.valueOf(form.get("NewPassword"));
            boolean valid = user.get("Password").equals(form.get("CurrentPassword"))
                    && form.get("NewPassword") != null && !newPassword.isEmpty() && !username.isEmpty();
            answer.put("IsSuccessful", valid);
            answer.put("Status", valid ? "Success" : "FormValidationFailed");
            answer.put("Message", texts.get(valid ? "Done" : "WrongPassword"));
            if (!valid) {
                answer.put("Reasons", List.of(Map.of("Key", "CurrentPassword", "Level", "Error", "Message", texts.get("WrongPassword"))));
            } else {
                user.put("Username", username);
                user.put("Password", newPassword);
                server.endSession(StandInServer.bearer(exchange));
            }
            return answer;
        }
        answer.put("Content", "LoginInformationOptions");
        answer.put("Title", texts.get("Title"));
        answer.put("Lists", List.of(StandInServer.list("LoginInformation", null, List.of(
                input("Username", texts.get("Username"), "Text", user.get("Username")),
                input("CurrentPassword", texts.get("CurrentPassword"), "MaskedUnmaskable", null),
                input("NewPassword", texts.get("NewPassword"), "MaskedUnmaskable", null)))));
        answer.put("Actions", List.of(Map.of("Name", texts.get("Submit"), "Behavior", "Submit",
                "Uri", server.setting("ConsumerServiceUri") + "logininformation")));
        return answer;
    }

    /** A required text field posted under field, with its hint, format and default value. */
    private static Map<String, Object> input(String field, Object hint, String format, Object value) {
        Map<String, Object> textField = new LinkedHashMap<>();
        textField.put("Format", format);
        textField.put("Hint", hint);
        textField.put("DefaultValue", value);
        textField.put("MaxLength", 0);
        Map<String, Object> input = new LinkedHashMap<>();
        input.put("Required", true);
        input.put("Disabled", false);
        input.put("TextField", textField);
        Map<String, Object> item = StandInServer.listItem(field, null, null);
        item.put("InputValueField", field);
        item.put("Input", input);
        return item;
    }

    /** Ends the session of the posted LogoutServiceToken; a request with it afterwards is refused. */
    @SuppressWarnings("unchecked")
    private Object logout(HttpExchange exchange) throws IOException {
        Map<String, Object> form = (Map<String, Object>) Json.parse(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        server.endSession(String.valueOf(form.get("LogoutServiceToken")));
        return Map.of();
    }

    /** The "ContactInformation" list of the file's ContactUs: each a title line with its phone (a tap dials) or email (a tap writes). */
    @SuppressWarnings("unchecked")
    private Object contactUs() {
        Map<String, Object> data = server.readData();
        List<Object> items = new ArrayList<>();
        for (Object each : (List<Object>) data.get("ContactUs")) {
            Map<String, Object> contact = (Map<String, Object>) each;
            String kind = contact.containsKey("Phone") ? "Phone" : "Email";
            Map<String, Object> item = StandInServer.listItem(kind, null, null, StandInServer.textLine(contact.get("Title"), contact.get(kind)));
            item.put(kind, contact.get(kind));
            item.put("OnClick", kind.equals("Phone") ? "Tel" : "MailTo");
            items.add(item);
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "ContactUs");
        screen.put("Lists", List.of(StandInServer.list("ContactInformation", null, items)));
        return screen;
    }

    /** A screen listing the user's entries of the given kind (name and value), or the file's NoProfileEntries line. */
    @SuppressWarnings("unchecked")
    private Object entries(HttpExchange exchange, String kind) {
        Map<String, Object> data = server.readData();
        Map<String, Object> user = server.user(exchange, data);
        List<Object> items = new ArrayList<>();
        for (Object each : (List<Object>) user.getOrDefault(kind, List.of())) {
            Map<String, Object> entry = (Map<String, Object>) each;
            items.add(StandInServer.listItem(kind, null, null, StandInServer.textLine(entry.get("Name"), entry.get("Value"))));
        }
        if (items.isEmpty()) {
            items.add(StandInServer.listItem("No" + kind, null, null, StandInServer.textLine(data.get("NoProfileEntries"), null)));
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", kind);
        screen.put("Lists", List.of(StandInServer.list(kind, null, items)));
        return screen;
    }

    /**
     * The user's analytics settings: whether the user opted in (the user's Analytics entry), the privacy page's
     * address and the user's properties (Name/Value pairs of the entry's Properties).
     */
    @SuppressWarnings("unchecked")
    private Object analytics(HttpExchange exchange) {
        Map<String, Object> analytics = (Map<String, Object>) server.user(exchange, server.readData())
                .getOrDefault("Analytics", Map.of());
        List<Object> properties = new ArrayList<>();
        ((Map<String, Object>) analytics.getOrDefault("Properties", Map.of()))
                .forEach((name, value) -> properties.add(Map.of("Name", name, "Value", value)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("OptedIn", Boolean.TRUE.equals(analytics.get("OptedIn")));
        answer.put("AnalyticsPrivacyInfoScreenUrl", server.setting("ConsumerServiceUri") + "analyticsprivacy");
        answer.put("AnalyticsProperties", properties);
        return answer;
    }

    /** The privacy page: the file's AnalyticsPrivacy texts, each a text line. */
    @SuppressWarnings("unchecked")
    private Object analyticsPrivacy(HttpExchange exchange) {
        Map<String, Object> data = server.readData();
        server.user(exchange, data);
        List<Object> items = new ArrayList<>();
        for (Object text : (List<Object>) data.get("AnalyticsPrivacy")) {
            items.add(StandInServer.listItem("AnalyticsPrivacyText", null, null, StandInServer.textLine(text, null)));
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "AnalyticsPrivacy");
        screen.put("Lists", List.of(StandInServer.list("AnalyticsPrivacy", null, items)));
        return screen;
    }
}
