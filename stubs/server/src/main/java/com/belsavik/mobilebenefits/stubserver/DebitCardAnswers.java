/*
 * The stand-in server's answers for the debit cards (list, one card, lost or stolen details and report), adding a card
 * to a phone wallet (authentication, the card data encrypted for the card network against the SDK's signed nonce, and
 * activation) and the highlights (the user's unseen ones, or with ?mode=preview the unseen preview ones, and marking one
 * viewed). Each is computed from the user's entries in data.json (DebitCards, Address, Highlights, PreviewHighlights)
 * and the file's LostStolen texts; a report, an activation and a viewed highlight are kept in the server's data for its
 * run.
 */
package com.belsavik.mobilebenefits.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class DebitCardAnswers {
    private final StandInServer server;
    /** The signed nonces that card data was already given for: each is good once. */
    private final Set<String> usedNonces = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    DebitCardAnswers(StandInServer server) {
        this.server = server;
        String consumer = server.path("ConsumerServiceUri");
        server.routeBelow(consumer + "debitcards", this::debitCards);
        server.routeBelow(consumer + "loststolendetails/", this::lostStolenDetails);
        server.routeBelow(consumer + "reportloststolen/", this::reportLostStolen);
        server.route(consumer + "provisioning/authentication", this::authentication);
        server.route(consumer + "provisioning/carddata", this::cardData);
        server.route(consumer + "provisioning/activation", this::activation);
        server.route(consumer + "highlights", this::highlights);
        server.routeBelow(server.path("BFFApiUri") + "api/highlights/", this::highlightViewed);
    }

    /** GET debitcards: the user's cards; GET debitcards/{id}: that card (404 for another). */
    private Object debitCards(HttpExchange exchange) {
        Map<String, Object> user = server.user(exchange, server.readData());
        String id = lastSegment(exchange, "debitcards");
        if (id.isEmpty()) {
            List<Object> cards = new ArrayList<>();
            for (Map<String, Object> card : cards(user)) cards.add(cardDto(card));
            return cards;
        }
        Map<String, Object> card = card(user, id);
        return card == null ? notFound() : cardDto(card);
    }

    /**
     * GET loststolendetails/{id}: the card, the user's address for the new card, the file's LostStolen texts and whether
     * the report is a monitored transaction (the card's MonitorTransaction).
     */
    @SuppressWarnings("unchecked")
    private Object lostStolenDetails(HttpExchange exchange) {
        Map<String, Object> data = server.readData();
        Map<String, Object> user = server.user(exchange, data);
        Map<String, Object> card = card(user, lastSegment(exchange, "loststolendetails"));
        if (card == null) return notFound();
        Map<String, Object> texts = (Map<String, Object>) data.get("LostStolen");
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("DebitCard", cardDto(card));
        details.put("ShippingAddress", user.get("Address"));
        details.put("IssuanceFee", texts.get("IssuanceFee"));
        details.put("FraudMessage", texts.get("FraudMessage"));
        details.put("AddressMessage", texts.get("AddressMessage"));
        details.put("ConfirmationMessage", texts.get("ConfirmationMessage"));
        details.put("MonitorTransaction", Boolean.TRUE.equals(card.get("MonitorTransaction")));
        return details;
    }

    /** POST reportloststolen/{id}: a card that can be reported gets the LostStolen status; the answer is a login result. */
    @SuppressWarnings("unchecked")
    private Object reportLostStolen(HttpExchange exchange) {
        Map<String, Object> data = server.readData();
        Map<String, Object> card = card(server.user(exchange, data), lastSegment(exchange, "reportloststolen"));
        if (card == null || !"POST".equals(exchange.getRequestMethod())) return notFound();
        Map<String, Object> texts = (Map<String, Object>) data.get("LostStolen");
        boolean reportable = canReport(card);
        if (reportable) card.put("Status", "LostStolen");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("IsSuccessful", reportable);
        result.put("Status", reportable ? "Success" : "Error");
        result.put("Message", texts.get(reportable ? "Reported" : "NotReportable"));
        return result;
    }

    /**
     * GET provisioning/authentication: success for a user who needs no further verification; for one whose
     * SecurityQuestionsRequired is set, a 401 whose body is the authentication result with status 109.
     */
    private Object authentication(HttpExchange exchange) {
        Map<String, Object> user = server.user(exchange, server.readData());
        Map<String, Object> result = new LinkedHashMap<>();
        boolean verify = Boolean.TRUE.equals(user.get("SecurityQuestionsRequired"));
        result.put("IsSuccessful", !verify);
        result.put("Status", verify ? 109 : 0);
        result.put("Message", verify ? "Security questions are required." : "Authenticated.");
        return verify ? new StandInServer.Reply(401, result) : result;
    }

    /**
     * POST provisioning/carddata with {"Nonce": signed nonce}: the user's first card that is active or ready, its data
     * encrypted (AES-GCM) under a key drawn from the nonce. A nonce that is not the SDK's 32 bytes (base64url) or was
     * used before gets a 400 with the reason "Nonce is not valid.".
     */
    @SuppressWarnings("unchecked")
    private Object cardData(HttpExchange exchange) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        Object body = Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String nonce = body instanceof Map ? String.valueOf(((Map<String, Object>) body).get("Nonce")) : "";
        if (!wellFormed(nonce) || !usedNonces.add(nonce)) {
            return error(400, "Nonce is not valid.");
        }
        Map<String, Object> card = null;
        for (Map<String, Object> each : cards(user)) {
            if (card == null && List.of("Active", "Ready").contains(each.get("Status"))) card = each;
        }
        if (card == null) return error(404, "No debit card can be provisioned.");
        Map<String, Object> plain = new LinkedHashMap<>();
        plain.put("CardNumber", card.get("Number"));
        plain.put("ExpirationDate", card.get("ExpirationDate"));
        plain.put("CardholderName", card.get("Holder"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("CardId", Integer.parseInt(String.valueOf(card.get("Id"))));
        answer.put("CardStatus", card.get("Status"));
        answer.put("CardNumberLastFour", lastFour(card));
        answer.put("EncryptedCardDataForVisa", encrypt(Json.write(plain), nonce));
        return answer;
    }

    /** POST provisioning/activation?op={card id}: a ready card of the user becomes active; any other card is refused. */
    private Object activation(HttpExchange exchange) {
        Map<String, Object> user = server.user(exchange, server.readData());
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        Map<String, Object> card = query.startsWith("op=") ? card(user, query.substring(3)) : null;
        boolean activated = card != null && "Ready".equals(card.get("Status"));
        if (activated) card.put("Status", "Active");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("IsSuccessful", activated);
        result.put("Status", activated ? 0 : 1);
        result.put("Message", activated ? "Your card is active." : "This card can't be activated.");
        return result;
    }

    /**
     * GET highlights: the user's highlights not viewed yet (id, type, title, text, image and action addresses); GET
     * highlights?mode=preview (the GetPreviewHighlightsUri link): the user's PreviewHighlights not viewed yet.
     */
    @SuppressWarnings("unchecked")
    private Object highlights(HttpExchange exchange) {
        Map<String, Object> user = server.user(exchange, server.readData());
        boolean preview = "mode=preview".equals(exchange.getRequestURI().getQuery());
        List<Object> unseen = new ArrayList<>();
        for (Object each : (List<Object>) user.getOrDefault(preview ? "PreviewHighlights" : "Highlights", List.of())) {
            Map<String, Object> highlight = (Map<String, Object>) each;
            if (!Boolean.TRUE.equals(highlight.get("Viewed"))) {
                Map<String, Object> shown = new LinkedHashMap<>(highlight);
                shown.remove("Viewed");
                unseen.add(shown);
            }
        }
        return unseen;
    }

    /** POST api/highlights/{id}/viewed (BFF): marks that highlight (or preview highlight) of the user viewed. */
    @SuppressWarnings("unchecked")
    private Object highlightViewed(HttpExchange exchange) {
        Map<String, Object> user = server.user(exchange, server.readData());
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String id = parts.length >= 2 && "viewed".equals(parts[parts.length - 1]) ? parts[parts.length - 2] : "";
        Map<String, Object> found = null;
        List<Object> highlights = new ArrayList<>((List<Object>) user.getOrDefault("Highlights", List.of()));
        highlights.addAll((List<Object>) user.getOrDefault("PreviewHighlights", List.of()));
        for (Object each : highlights) {
            if (id.equals(String.valueOf(((Map<String, Object>) each).get("id")))) found = (Map<String, Object>) each;
        }
        if (found != null) found.put("Viewed", true);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("IsSuccessful", found != null);
        result.put("Status", found != null ? 0 : 1);
        result.put("Message", found != null ? "Viewed." : "No such highlight.");
        return found != null ? result : new StandInServer.Reply(404, result);
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cards(Map<String, Object> user) {
        return (List<Map<String, Object>>) (List<?>) user.getOrDefault("DebitCards", List.of());
    }

    private static Map<String, Object> card(Map<String, Object> user, String id) {
        for (Map<String, Object> card : cards(user)) {
            if (id.equals(String.valueOf(card.get("Id")))) return card;
        }
        return null;
    }

    /** Only a card in use (active) or about to be (ready) can be reported lost or stolen. */
    private static boolean canReport(Map<String, Object> card) {
        return List.of("Active", "Ready").contains(card.get("Status"));
    }

    private static Map<String, Object> cardDto(Map<String, Object> card) {
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("CardId", String.valueOf(card.get("Id")));
        dto.put("CardNumber", card.get("Number"));
        dto.put("CardholderName", card.get("Holder"));
        dto.put("CardStatus", card.get("Status"));
        dto.put("MailDate", card.get("MailDate"));
        dto.put("EffectiveDate", card.get("EffectiveDate"));
        dto.put("ExpirationDate", card.get("ExpirationDate"));
        dto.put("CanReportLostStolen", canReport(card));
        return dto;
    }

    private static String lastFour(Map<String, Object> card) {
        String number = String.valueOf(card.get("Number"));
        return number.substring(Math.max(0, number.length() - 4));
    }

    /** The part of the path after the route's name ("" for the name itself). */
    private static String lastSegment(HttpExchange exchange, String name) {
        String path = exchange.getRequestURI().getPath();
        String rest = path.substring(path.indexOf(name) + name.length());
        return rest.startsWith("/") ? rest.substring(1) : rest;
    }

    /** The SDK signs 32 random bytes, sent as unpadded base64url. */
    private static boolean wellFormed(String nonce) {
        try {
            return Base64.getUrlDecoder().decode(nonce).length == 32;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** AES-GCM under SHA-256 of the nonce; the answer is base64 of the 12-byte IV and the cipher text. */
    private String encrypt(String plain, String nonce) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(nonce.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A card-data error: its reason carries the message the app reads. */
    private static StandInServer.Reply error(int status, String message) {
        Map<String, Object> reason = new LinkedHashMap<>();
        reason.put("Level", "Error");
        reason.put("Message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("IsSuccessful", false);
        body.put("Status", status);
        body.put("Message", message);
        body.put("Reasons", List.of(reason));
        return new StandInServer.Reply(status, body);
    }

    private static StandInServer.Reply notFound() {
        return new StandInServer.Reply(404, Map.of("Message", "Not found"));
    }
}
