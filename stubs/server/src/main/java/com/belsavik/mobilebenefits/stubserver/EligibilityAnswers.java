/*
 * The stand-in server's answer to the product eligibility lookup (part of the stand-in server, stubs/server): GET
 * <ConsumerServiceUri><the user's ScanExpense Path>?barcode=CODE with the user's access token answers the lookup of the
 * file's EligibleProducts (texts from Eligibility): eligible, questionable or not eligible by the product's Status, not
 * eligible for a code the file doesn't hold, with the product's AdditionalInfo link, the file's CopyrightTitle and
 * CopyrightUrl and whether the user's ScanExpense offers the manual entry (ShouldShowManualEnterButton), and,
 * once the user has made the file's LookupLimit lookups in this run, the limit-reached message with it.
 */
package com.belsavik.mobilebenefits.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class EligibilityAnswers {
    private final StandInServer server;

    @SuppressWarnings("unchecked")
    EligibilityAnswers(StandInServer server) {
        this.server = server;
        Set<String> paths = new LinkedHashSet<>();
        for (Object each : (List<Object>) server.readData().get("Users")) {
            Map<String, Object> scan = (Map<String, Object>) ((Map<String, Object>) each).get("ScanExpense");
            if (scan != null) {
                paths.add(server.path("ConsumerServiceUri") + scan.get("Path"));
            }
        }
        paths.forEach(path -> server.route(path, this::lookup));
    }

    @SuppressWarnings("unchecked")
    private Object lookup(HttpExchange exchange) {
        Map<String, Object> data = server.readData();
        Map<String, Object> user = server.user(exchange, data);
        Map<String, Object> texts = (Map<String, Object>) data.get("Eligibility");
        String query = exchange.getRequestURI().getQuery();
        String code = query != null && query.startsWith("barcode=") ? query.substring("barcode=".length()) : "";
        String status = "Unknown";
        Object additionalInfo = null;
        for (Object each : (List<Object>) data.get("EligibleProducts")) {
            Map<String, Object> product = (Map<String, Object>) each;
            if (code.equals(product.get("Code"))) {
                status = String.valueOf(product.get("Status"));
                additionalInfo = product.get("AdditionalInfo");
            }
        }
        int lookups = ((Number) user.getOrDefault("EligibilityLookups", 0)).intValue() + 1;
        user.put("EligibilityLookups", lookups);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("IsEligible", "Eligible".equals(status));
        answer.put("IsQuestionable", "Questionable".equals(status));
        answer.put("StatusMessage", texts.get(status));
        answer.put("AdditionalInfo", additionalInfo);
        answer.put("CopyrightTitle", texts.get("CopyrightTitle"));
        answer.put("CopyrightUrl", texts.get("CopyrightUrl"));
        answer.put("ShouldShowManualEnterButton", Boolean.TRUE.equals(
                ((Map<String, Object>) user.getOrDefault("ScanExpense", Map.of())).get("ShouldShowManualEnterButton")));
        answer.put("MaxLimitReachedMessage", lookups >= ((Number) texts.get("LookupLimit")).intValue() ? texts.get("LimitReached") : null);
        return answer;
    }
}
