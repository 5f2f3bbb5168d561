/*
 * The stand-in server as the OpenID Connect provider of the AppAuth login, beside StandInServer, under
 * <IdpServiceUri>oidc/: GET .well-known/openid-configuration, the discovery document; POST register, dynamic client
 * registration (a new client id and secret); GET authorize, the provider's login form (as JSON: the action and the
 * fields to post), and POST authorize with the request's query and a form of username and password checked against
 * the file's Users, which redirects (302) to the request's redirect_uri with a code, or with error=access_denied and
 * the file's message for bad credentials; POST token, the code (for its client, redirect and PKCE verifier) for an
 * access token that the consumer service takes as any access token of this run; POST revoke, which ends a token.
 * Codes, clients and tokens live in memory for the server's run; the file's OidcClientIds are the static clients.
 */
package com.belsavik.mobilebenefits.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A login passes through authorize, which stores a code with its request and user in codes, and
 * then through token, which removes that code and puts a fresh token into the server's
 * accessTokens, the map that revoke deletes from; clients holds only the secrets of dynamically
 * registered clients, checked at the token endpoint.
 */
final class OidcAnswers {
    private final StandInServer server;
    private final String base;
    /** Dynamically registered clients of this run: client id to secret. */
    private final Map<String, String> clients = new ConcurrentHashMap<>();
    /** Codes handed out and not yet exchanged: code to the authorization request's parameters and the user. */
    private final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();

    OidcAnswers(StandInServer server) {
        this.server = server;
        String idp = server.setting("IdpServiceUri");
        this.base = (idp.endsWith("/") ? idp : idp + "/") + "oidc/";
        String path = server.path("IdpServiceUri") + "oidc/";
        server.route(path + ".well-known/openid-configuration", exchange -> discovery());
        server.route(path + "register", this::register);
        server.route(path + "authorize", this::authorize);
        server.route(path + "token", this::token);
        server.route(path + "revoke", this::revoke);
    }

    private Object discovery() {
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("issuer", base.substring(0, base.length() - 1));
        doc.put("authorization_endpoint", base + "authorize");
        doc.put("token_endpoint", base + "token");
        doc.put("registration_endpoint", base + "register");
        doc.put("revocation_endpoint", base + "revoke");
        doc.put("jwks_uri", base + "jwks");
        doc.put("response_types_supported", List.of("code"));
        doc.put("subject_types_supported", List.of("public"));
        doc.put("id_token_signing_alg_values_supported", List.of("RS256"));
        doc.put("token_endpoint_auth_methods_supported", List.of("client_secret_basic", "none"));
        doc.put("code_challenge_methods_supported", List.of("S256", "plain"));
        return doc;
    }

    @SuppressWarnings("unchecked")
    private Object register(HttpExchange exchange) throws IOException {
        Map<String, Object> request = (Map<String, Object>) Json.parse(body(exchange));
        if (!(request.get("redirect_uris") instanceof List) || ((List<Object>) request.get("redirect_uris")).isEmpty()) {
            return new StandInServer.Reply(400, Map.of("error", "invalid_redirect_uri"));
        }
        String clientId = "client-" + UUID.randomUUID();
        String secret = UUID.randomUUID().toString();
        clients.put(clientId, secret);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("client_id", clientId);
        answer.put("client_secret", secret);
        answer.put("client_secret_expires_at", 0);
        answer.put("redirect_uris", request.get("redirect_uris"));
        answer.put("token_endpoint_auth_method", "client_secret_basic");
        return new StandInServer.Reply(201, answer);
    }

    /** GET: the login form; POST: the credentials, answered by a redirect to the client's redirect_uri. */
    @SuppressWarnings("unchecked")
    private Object authorize(HttpExchange exchange) throws IOException {
        Map<String, String> request = form(exchange.getRequestURI().getRawQuery());
        String redirect = request.get("redirect_uri");
        if (!isClient(request.get("client_id")) || redirect == null || !"code".equals(request.get("response_type"))) {
            return new StandInServer.Reply(400, Map.of("error", "invalid_request"));
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            return Map.of("Form", Map.of("Action", base + "authorize?" + exchange.getRequestURI().getRawQuery(),
                    "Method", "POST", "Fields", List.of("username", "password")));
        }
        Map<String, String> credentials = form(body(exchange));
        Map<String, Object> user = null;
        for (Object each : (List<Object>) server.readData().get("Users")) {
            Map<String, Object> candidate = (Map<String, Object>) each;
            if (String.valueOf(candidate.get("Username")).equalsIgnoreCase(credentials.getOrDefault("username", ""))
                    && String.valueOf(candidate.get("Password")).equals(credentials.get("password"))
                    && !Boolean.TRUE.equals(candidate.get("Locked"))) {
                user = candidate;
            }
        }
        String location;
        if (user == null) {
            Map<String, Object> messages = (Map<String, Object>) server.readData().get("LoginMessages");
            location = redirect + "?error=access_denied&error_description=" + encode(String.valueOf(messages.get("InvalidCredentials")));
        } else {
            String code = UUID.randomUUID().toString();
            Map<String, String> grant = new LinkedHashMap<>(request);
            grant.put("username", String.valueOf(user.get("Username")));
            codes.put(code, grant);
            location = redirect + "?code=" + encode(code);
        }
        if (request.get("state") != null) {
            location += "&state=" + encode(request.get("state"));
        }
        exchange.getResponseHeaders().set("Location", location);
        return new StandInServer.Reply(302, Map.of("Location", location));
    }

    /** The authorization code grant: the code once, for the client and redirect it was given for, and its PKCE verifier. */
    private Object token(HttpExchange exchange) throws IOException {
        Map<String, String> request = form(body(exchange));
        String clientId = request.get("client_id");
        String basic = exchange.getRequestHeaders().getFirst("Authorization");
        // Only a Basic header's credentials are checked: without one, the form's client_id is
        // taken with no secret and any client_secret in the form is ignored, whereas a provider
        // that registers clients for client_secret_basic would require the secret.
        if (basic != null && basic.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            clientId = URLDecoder.decode(pair[0], StandardCharsets.UTF_8);
            if (!URLDecoder.decode(pair[1], StandardCharsets.UTF_8).equals(clients.get(clientId))) {
                return new StandInServer.Reply(401, Map.of("error", "invalid_client"));
            }
        }
        Map<String, String> grant = "authorization_code".equals(request.get("grant_type")) ? codes.remove(String.valueOf(request.get("code"))) : null;
        if (grant == null || !grant.get("client_id").equals(clientId) || !grant.get("redirect_uri").equals(request.get("redirect_uri"))
                || !verifies(grant, request.get("code_verifier"))) {
            return new StandInServer.Reply(400, Map.of("error", "invalid_grant"));
        }
        String token = UUID.randomUUID().toString();
        server.accessTokens.put(token, grant.get("username"));
        // The answer carries no id_token, unlike an OpenID Connect provider's token response for
        // the code flow, which also returns an ID token for the user.
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", token);
        answer.put("token_type", "Bearer");
        answer.put("expires_in", 3600);
        answer.put("scope", grant.get("scope"));
        return answer;
    }

    /** RFC 7009: the token ends whatever it was; a client of this provider is required. */
    private Object revoke(HttpExchange exchange) throws IOException {
        Map<String, String> request = form(body(exchange));
        // Revocation asks only for a known client_id, without its secret, whereas RFC 7009 has the
        // provider authenticate the client; an unknown token is still answered as a success.
        if (!isClient(request.get("client_id"))) {
            return new StandInServer.Reply(401, Map.of("error", "invalid_client"));
        }
        server.accessTokens.remove(String.valueOf(request.get("token")));
        return Map.of();
    }

    @SuppressWarnings("unchecked")
    private boolean isClient(String clientId) {
        return clientId != null && (clients.containsKey(clientId)
                || ((List<Object>) server.readData().getOrDefault("OidcClientIds", List.of())).contains(clientId));
    }

    private static boolean verifies(Map<String, String> grant, String verifier) {
        String challenge = grant.get("code_challenge");
        if (challenge == null) {
            return true;
        }
        if (verifier == null) {
            return false;
        }
        if (!"S256".equals(grant.get("code_challenge_method"))) {
            return challenge.equals(verifier);
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
