/*
 * The stand-in server's answers for push registration and the BFF health check, beside StandInServer:
 * POST <ConsumerServiceUri>devicetoken, the PushNotificationRegisterDevice link of the post-login bundle, keeps the
 * posted DeviceToken for the user of the request's access token (GET there answers the user's kept token); GET
 * <BFFApiUri>healthy answers the file's BffHealth as a JSON string.
 */
package com.belsavik.mobilebenefits.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class PushAnswers {
    PushAnswers(StandInServer server) {
        server.route(server.path("ConsumerServiceUri") + "devicetoken", exchange -> deviceToken(server, exchange));
        server.route(server.path("BFFApiUri") + "healthy", exchange -> server.readData().get("BffHealth"));
    }

    /**
     * POST keeps the body's DeviceToken for the request's user and answers a successful result as the app's DeviceToken
     * reads it (IsSuccessful, an int Status, Message); GET gives the token back.
     */
    @SuppressWarnings("unchecked")
    private static Object deviceToken(StandInServer server, HttpExchange exchange) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        Map<String, Object> answer = new LinkedHashMap<>();
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, Object> body = (Map<String, Object>) Json.parse(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object token = body.get("DeviceToken");
            if (token == null) {
                return new StandInServer.Reply(400, Map.of("IsSuccessful", false, "Message", "No DeviceToken"));
            }
            user.put("DeviceToken", token);
            user.put("DeviceTokenPlatform", body.get("DeviceTokenPlatform"));
            answer.put("IsSuccessful", true);
            answer.put("Status", 0);
            answer.put("Message", "Device token registered.");
        } else {
            answer.put("DeviceToken", user.get("DeviceToken"));
        }
        return answer;
    }
}
