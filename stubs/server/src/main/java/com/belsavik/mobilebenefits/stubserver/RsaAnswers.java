/*
 * The stand-in server's RSA step-up (transaction monitoring): a monitored post that carries no passcode is answered
 * TransactionMonitoringChallenge with a link to the options screen; the options screen lists the user's passcode methods
 * (data.json TransactionMonitoring.Methods), the passcode screen names its send and resend links, and a post to those
 * "sends" the user's passcode (TransactionMonitoring.Passcode) to the method's target. The monitored post, sent again
 * with the passcode and the challenge's transaction id, passes when a passcode was sent for that challenge and matches;
 * after MaxAttempts wrong passcodes it is answered TransactionMonitoringLogOut. Texts come from data.json's RsaChallenge.
 */
package com.belsavik.mobilebenefits.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class RsaAnswers {
    private final StandInServer server;
    /** The challenges of this run, by transaction id: the user's name and whether a passcode was sent. */
    private final Map<String, Map<String, Object>> challenges = new LinkedHashMap<>();
    private final Map<String, Integer> wrongPasscodes = new LinkedHashMap<>();

    RsaAnswers(StandInServer server) {
        this.server = server;
        String rsa = server.path("ConsumerServiceUri") + "rsa/";
        server.route(rsa + "options", this::options);
        server.route(rsa + "passcode", this::passcode);
        server.route(rsa + "send", this::send);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> texts() {
        return (Map<String, Object>) server.readData().get("RsaChallenge");
    }

    /**
     * The answer to a monitored post of the user: null when it may go through (the form's passcode answers a sent
     * challenge), else the challenge, the wrong-passcode result or, past the attempts allowed, the logout.
     */
    @SuppressWarnings("unchecked")
    Object check(Map<String, Object> user, Map<String, Object> form) {
        Map<String, Object> monitoring = (Map<String, Object>) user.get("TransactionMonitoring");
        String username = String.valueOf(user.get("Username"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("IsSuccessful", false);
        if (wrongPasscodes.getOrDefault(username, 0) >= ((Number) monitoring.get("MaxAttempts")).intValue()) {
            wrongPasscodes.remove(username); // the session ends; the next one starts over
            result.put("Status", "TransactionMonitoringLogOut");
            result.put("Message", texts().get("LoggedOut"));
            return result;
        }
        Object passcode = form.get("RsaOneTimePasscodeChallengePasscodeInput");
        Map<String, Object> challenge = challenges.get(String.valueOf(form.get("RsaOneTimePasscodeChallengeRsaTransactionId")));
        if (passcode == null || challenge == null || !username.equals(challenge.get("User")) || challenge.get("SentTo") == null) {
            String id = UUID.randomUUID().toString();
            challenges.put(id, new LinkedHashMap<>(Map.of("User", username)));
            result.put("Status", "TransactionMonitoringChallenge");
            result.put("Message", texts().get("Challenge"));
            result.put("Link", Map.of("Uri", server.setting("ConsumerServiceUri") + "rsa/options?RsaTransactionId=" + id,
                    "ScreenTitle", texts().get("OptionsTitle"), "Content", "RsaChallengeOptionsSelectVerificationMethod"));
            return result;
        }
        if (!passcode.equals(monitoring.get("Passcode"))) {
            wrongPasscodes.merge(username, 1, Integer::sum);
            result.put("Status", "TwoFactorAuthAnswerStatusAnswerIncorrect");
            result.put("Message", texts().get("Wrong"));
            return result;
        }
        challenges.remove(String.valueOf(form.get("RsaOneTimePasscodeChallengeRsaTransactionId")));
        wrongPasscodes.remove(username);
        return null;
    }

    /** The request's query parameters, decoded. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    /** The posted form (a JSON object of field to value); an empty body is an empty form. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return body.isBlank() ? new LinkedHashMap<>() : (Map<String, Object>) Json.parse(body);
    }

    /** The challenge of the request's transaction id, for the request's user; an unknown one is an error. */
    private Map<String, Object> challenge(HttpExchange exchange, Map<String, Object> user) {
        Map<String, Object> challenge = challenges.get(query(exchange).get("RsaTransactionId"));
        if (challenge == null || !challenge.get("User").equals(user.get("Username"))) {
            throw new IllegalArgumentException("unknown RSA transaction");
        }
        return challenge;
    }

    /** The method of the request's ChallengeType among the user's TransactionMonitoring.Methods. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> method(HttpExchange exchange, Map<String, Object> user) {
        String kind = query(exchange).get("ChallengeType");
        for (Object each : (List<Object>) ((Map<String, Object>) user.get("TransactionMonitoring")).get("Methods")) {
            if (((Map<String, Object>) each).get("Kind").equals(kind)) {
                return (Map<String, Object>) each;
            }
        }
        throw new IllegalArgumentException("unknown passcode method " + kind);
    }

    /** The options screen: one item per method of the user (its name, and its target as line 1), each opening its passcode screen. */
    @SuppressWarnings("unchecked")
    private Object options(HttpExchange exchange) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        String id = query(exchange).get("RsaTransactionId");
        challenge(exchange, user);
        List<Object> items = new ArrayList<>();
        for (Object each : (List<Object>) ((Map<String, Object>) user.get("TransactionMonitoring")).get("Methods")) {
            Map<String, Object> method = (Map<String, Object>) each;
            items.add(StandInServer.listItem("RsaChallengeOption" + method.get("Kind"),
                    server.setting("ConsumerServiceUri") + "rsa/passcode?RsaTransactionId=" + id + "&ChallengeType=" + method.get("Kind"),
                    String.valueOf(texts().get("PasscodeTitle")), StandInServer.line(method.get("Name"), null),
                    StandInServer.line(method.get("Target"), null)));
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "RsaChallengeOptionsSelectVerificationMethod");
        screen.put("Title", texts().get("OptionsTitle"));
        screen.put("Lists", List.of(StandInServer.list("RsaChallengeOptions", texts().get("OptionsHeader"), items)));
        return screen;
    }

    /**
     * The passcode screen of the request's challenge and method: its address carries the transaction id and challenge
     * type; the code-sent notice, the send and resend links (posting to rsa/send), the passcode input and a submit action
     * posting back here, which checks the passcode as a monitored post does.
     */
    private Object passcode(HttpExchange exchange) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        if ("POST".equals(exchange.getRequestMethod())) {
            Object refused = check(user, form(exchange));
            return refused != null ? refused : Map.of("IsSuccessful", true);
        }
        challenge(exchange, user);
        Map<String, Object> method = method(exchange, user);
        String query = exchange.getRequestURI().getRawQuery();
        String send = server.setting("ConsumerServiceUri") + "rsa/send?" + query;
        Map<String, Object> resend = StandInServer.listItem("RsaOneTimePasscodeChallengeResendPasscodeLink", send, null,
                StandInServer.line(texts().get("ResendLink"), null));
        resend.put("Message", Map.of("Title", texts().get("ResendLink"), "Text", texts().get("ResendInfo")));
        Map<String, Object> input = StandInServer.listItem("RsaOneTimePasscodeChallengePasscodeInput", null, null,
                StandInServer.line(texts().get("Input"), null));
        input.put("InputValueField", "RsaOneTimePasscodeChallengePasscodeInput");
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "RsaOneTimePasscodeChallenge");
        screen.put("Title", texts().get("PasscodeTitle"));
        screen.put("Uri", server.setting("ConsumerServiceUri") + "rsa/passcode?" + query);
        screen.put("Lists", List.of(
                StandInServer.list("RsaOneTimePasscodeChallengeCodeSentNotice", method.get("Name"), List.of(
                        StandInServer.listItem("RsaOneTimePasscodeChallengeCodeSentNotice", null, null,
                                StandInServer.line(String.format(String.valueOf(texts().get("CodeSentNotice")), method.get("Target")), null)))),
                StandInServer.list("RsaOneTimePasscodeChallengeLinks", null, List.of(
                        StandInServer.listItem("RsaOneTimePasscodeChallengeSendPasscodeLink", send, null,
                                StandInServer.line(texts().get("SendLink"), null)), resend, input))));
        screen.put("Actions", List.of(Map.of("Name", texts().get("Submit"), "Behavior", "Submit",
                "Uri", server.setting("ConsumerServiceUri") + "rsa/passcode?" + query)));
        return screen;
    }

    /** Sends the user's passcode to the method's target: the challenge keeps where it went, the answer says so. */
    private Object send(HttpExchange exchange) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        Map<String, Object> method = method(exchange, user);
        challenge(exchange, user).put("SentTo", method.get("Target"));
        return Map.of("IsSuccessful", true, "Message", String.format(String.valueOf(texts().get("Sent")), method.get("Target")));
    }
}
