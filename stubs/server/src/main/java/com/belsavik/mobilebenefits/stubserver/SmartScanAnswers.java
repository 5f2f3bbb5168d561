/*
 * The stand-in server's answers for SmartScan, filing expenses from a scanned explanation of benefits (part of the
 * stand-in server, stubs/server). Under <ConsumerServiceUri>, with the user's access token: GET smartscan, the expense
 * categories of the file's SmartScan; GET smartscan/CATEGORY, its carriers and the "not listed" entry (→ the expense
 * form); GET smartscan/CATEGORY/CARRIER, the scan form (the expense form's receipt item); POST there, a new scan of the
 * user, answered with the addresses its picture and its finalization go to; POST smartscan/scans/ID/picture, the
 * picture (kept; GET gives it back); POST smartscan/scans/ID/finalize, the picture read: the user's SmartScanEobs entry
 * of that carrier whose Picture is the picture's text gives its claims, and the answer links to the are-you-sure screen
 * (none), the claim's summary (one) or the claims to pick from (several); GET smartscan/scans/ID, that screen;
 * GET smartscan/scans/ID/claims/N, a claim's summary; POST smartscan/scans/ID/claims/N/file, the claim filed as a
 * submitted expense of the user (shown with the expenses of reimburse), after which it can't be picked again.
 */
package com.belsavik.mobilebenefits.stubserver;

import static com.belsavik.mobilebenefits.stubserver.ExpenseAnswers.entries;
import static com.belsavik.mobilebenefits.stubserver.ExpenseAnswers.success;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.list;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.listItem;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.screen;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.textLine;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SmartScanAnswers {
    private final StandInServer server;
    private final String home;
    private int scans;

    SmartScanAnswers(StandInServer server) {
        this.server = server;
        this.home = server.setting("ConsumerServiceUri") + "smartscan";
        String root = server.path("ConsumerServiceUri") + "smartscan";
        server.route(root, exchange -> categories());
        server.routeBelow(root + "/", this::below);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> texts() {
        return (Map<String, Object>) server.readData().get("SmartScan");
    }

    /** An item holding just a text, found by its content. */
    private static Map<String, Object> text(String content, Object text) {
        return listItem(content, null, null, textLine(text, null));
    }

    private static String encode(Object value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8).replace("+", "%20");
    }

    @SuppressWarnings("unchecked")
    private Object categories() {
        Map<String, Object> texts = texts();
        List<Object> items = new ArrayList<>();
        for (Object category : (List<Object>) texts.get("Categories")) {
            items.add(listItem("SmartScanEobExpenseCategoriesCategory", home + "/" + encode(category), String.valueOf(texts.get("CarriersTitle")),
                    textLine(category, null)));
        }
        return screen("SmartScanEobExpenseCategories", texts.get("Title"), home,
                List.of(list("SmartScanEobExpenseCategories", texts.get("CategoriesTitle"), items)));
    }

    /** Below smartscan/: CATEGORY, CATEGORY/CARRIER, scans/ID[/picture|/finalize|/claims/N[/file]]. */
    @SuppressWarnings("unchecked")
    private Object below(HttpExchange exchange) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        String[] rest = exchange.getRequestURI().getRawPath().substring(server.path("ConsumerServiceUri").length() + "smartscan/".length()).split("/");
        if ("scans".equals(rest[0]) && rest.length > 1) {
            return scan(exchange, user, rest);
        }
        String category = URLDecoder.decode(rest[0], StandardCharsets.UTF_8);
        Map<String, Object> texts = texts();
        if (rest.length == 1) {
            return carriers(category, texts);
        }
        Map<String, Object> carrier = null;
        for (Object each : (List<Object>) texts.get("Carriers")) {
            carrier = rest[1].equals(((Map<String, Object>) each).get("Id")) ? (Map<String, Object>) each : carrier;
        }
        if (carrier == null) {
            return new StandInServer.Reply(404, Map.of("Message", "no carrier " + rest[1]));
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, Object> scan = new LinkedHashMap<>();
            scan.put("Id", "s-" + (++scans));
            scan.put("Category", category);
            scan.put("Carrier", carrier.get("Id"));
            entries(user, "SmartScans").add(scan);
            Map<String, Object> answer = success(null, null, null);
            answer.put("LinkedResourceUri", home + "/scans/" + scan.get("Id") + "/picture");
            answer.put("FinalizeUri", home + "/scans/" + scan.get("Id") + "/finalize");
            return answer;
        }
        String uri = home + "/" + encode(category) + "/" + carrier.get("Id");
        Map<String, Object> form = screen("DashboardExpenseFormSmartScan", carrier.get("Name"), uri, List.of(list("DashboardExpenseFormDetails", null,
                List.of(text("SmartScanEobScanFormInstructions", texts.get("ScanText")),
                        ExpenseAnswers.receiptItem((Map<String, Object>) server.readData().get("ExpenseForm"), "ExpenseSources")))));
        form.put("Actions", List.of(Map.of("Name", texts.get("Scan"), "Behavior", "Submit", "Uri", uri)));
        return form;
    }

    /** The carriers of the file, then the "not listed" entry, whose dialog offers the expense form or leaving. */
    @SuppressWarnings("unchecked")
    private Object carriers(String category, Map<String, Object> texts) {
        List<Object> items = new ArrayList<>();
        for (Object each : (List<Object>) texts.get("Carriers")) {
            Map<String, Object> carrier = (Map<String, Object>) each;
            items.add(listItem("SmartScanEobCarriersCarrier", home + "/" + encode(category) + "/" + carrier.get("Id"),
                    String.valueOf(carrier.get("Name")), textLine(carrier.get("Name"), null)));
        }
        Map<String, Object> notListed = text("SmartScanEobCarriersCarrierNotListed", texts.get("NotListed"));
        notListed.put("Message", Map.of("Title", texts.get("NotListed"), "Text", texts.get("NotListedText")));
        items.add(notListed);
        items.add(listItem("SmartScanEobCarriersCarrierNotListedNewExpense", server.setting("ConsumerServiceUri") + "expenses/new",
                String.valueOf(texts.get("NewExpense")), textLine(texts.get("NewExpense"), null)));
        items.add(text("SmartScanEobCarriersCarrierNotListedExit", texts.get("Exit")));
        return screen("SmartScanEobCarriers", texts.get("CarriersTitle"), home + "/" + encode(category),
                List.of(list("SmartScanEobCarriers", texts.get("CarriersHeader"), items)));
    }

    /** Below smartscan/scans/: one scan of the user. */
    @SuppressWarnings("unchecked")
    private Object scan(HttpExchange exchange, Map<String, Object> user, String[] rest) throws IOException {
        Map<String, Object> scan = null;
        for (Object each : entries(user, "SmartScans")) {
            scan = rest[1].equals(((Map<String, Object>) each).get("Id")) ? (Map<String, Object>) each : scan;
        }
        if (scan == null) {
            return new StandInServer.Reply(404, Map.of("Message", "no scan " + rest[1]));
        }
        Map<String, Object> texts = texts();
        String uri = home + "/scans/" + scan.get("Id");
        String action = rest.length > 2 ? rest[2] : "";
        boolean post = "POST".equals(exchange.getRequestMethod());
        if ("picture".equals(action)) {
            if (!post) {
                return scan.get("Picture");
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length == 0) {
                return Map.of("IsSuccessful", false, "Message", texts.get("NoPicture"));
            }
            scan.put("Picture", body);
            scan.put("PictureName", exchange.getRequestHeaders().getFirst("lh1-filename"));
            return success(null, null, null);
        }
        List<Object> claims = claims(user, scan);
        if ("finalize".equals(action)) {
            String content = claims.isEmpty() ? "SmartScanAreYouSureThisIsAnEob" : claims.size() == 1 ? "SmartScanEobSummary" : "SmartScanMultipleClaims";
            Map<String, Object> answer = success(null, null, null);
            answer.put("Link", Map.of("Uri", claims.size() == 1 ? uri + "/claims/0" : uri, "ScreenTitle", texts.get("Title"), "Content", content));
            return answer;
        }
        if ("claims".equals(action) && rest.length > 3) {
            int index = Integer.parseInt(rest[3]);
            if (index >= claims.size()) {
                return new StandInServer.Reply(404, Map.of("Message", "no claim " + index));
            }
            Map<String, Object> claim = (Map<String, Object>) claims.get(index);
            return rest.length > 4 && post ? file(user, scan, claim, texts) : summary(claim, uri + "/claims/" + index, texts);
        }
        if (claims.isEmpty()) {
            return screen("SmartScanAreYouSureThisIsAnEob", texts.get("Title"), uri, List.of(list("SmartScanAreYouSureThisIsAnEob", null, List.of(
                    text("SmartScanAreYouSureThisIsAnEobTitle", texts.get("NotAnEob")),
                    text("SmartScanAreYouSureThisIsAnEobMessage", texts.get("NotAnEobText")),
                    text("SmartScanAreYouSureThisIsAnEobThumbnailUri", uri + "/picture"),
                    text("SmartScanAreYouSureThisIsAnEobTryAgainButtonLabel", texts.get("TryAgain")),
                    listItem("SmartScanAreYouSureThisIsAnEobCreateExpense", server.setting("ConsumerServiceUri") + "expenses/new",
                            String.valueOf(texts.get("NewExpense")), textLine(texts.get("NewExpense"), null))))));
        }
        List<Object> lists = new ArrayList<>();
        lists.add(list("SmartScanMultipleClaimsStage", null, List.of(text("SmartScanMultipleClaimsStageTitle", texts.get("PickTitle")),
                text("SmartScanMultipleClaimsStageDesc", texts.get("PickText")))));
        for (int i = 0; i < claims.size(); i++) {
            Map<String, Object> claim = (Map<String, Object>) claims.get(i);
            Map<String, Object> eob = list("SmartScanMultipleClaimsEob", claim.get("Provider"), List.of(
                    listItem("SmartScanMultipleClaimsEobClaimNumberLine", null, null, textLine(texts.get("ClaimNumber"), claim.get("Number"))),
                    listItem("SmartScanMultipleClaimsEobServiceStartDateLine", null, null, textLine(texts.get("ServiceDate"), claim.get("Date"))),
                    text("SmartScanMultipleClaimsEobIsDisabled", String.valueOf(claim.get("FiledAs") != null))));
            eob.put("Uri", uri + "/claims/" + i);
            lists.add(eob);
        }
        return screen("SmartScanMultipleClaims", texts.get("Title"), uri, lists);
    }

    /** The user's EOB claims of the scan's carrier whose picture is the uploaded one (none without a picture). */
    @SuppressWarnings("unchecked")
    private static List<Object> claims(Map<String, Object> user, Map<String, Object> scan) {
        byte[] picture = (byte[]) scan.get("Picture");
        String text = picture == null ? null : new String(picture, StandardCharsets.UTF_8);
        for (Object each : entries(user, "SmartScanEobs")) {
            Map<String, Object> eob = (Map<String, Object>) each;
            if (scan.get("Carrier").equals(eob.get("Carrier")) && eob.get("Picture").equals(text)) {
                return (List<Object>) eob.get("Claims");
            }
        }
        return List.of();
    }

    private Object summary(Map<String, Object> claim, String uri, Map<String, Object> texts) {
        List<Object> data = new ArrayList<>();
        for (String field : List.of("Number", "Provider", "Date", "Amount")) {
            data.add(listItem("SmartScanEobSummaryData", null, null, textLine(texts.get(field), null), textLine(claim.get(field), null)));
        }
        // The edit button opens the leave-SmartScan popup: edit the expense by hand (the expense form) or rescan.
        List<Object> edit = List.of(
                text("SmartScanEobSummaryEditButton", texts.get("Edit")),
                text("SmartScanEobSummaryLeaveSmartScanPopupTitle", texts.get("LeaveTitle")),
                text("SmartScanEobSummaryLeaveSmartScanPopupMessage", texts.get("LeaveText")),
                text("SmartScanEobSummaryLeaveSmartScanPopupCancelButtonLabel", texts.get("Cancel")),
                listItem("SmartScanEobSummaryLeaveSmartScanPopupManuallyEdit", server.setting("ConsumerServiceUri") + "expenses/new",
                        String.valueOf(texts.get("NewExpense")), textLine(texts.get("ManuallyEdit"), null)),
                text("SmartScanEobSummaryLeaveSmartScanPopupRescan", texts.get("Rescan")));
        Map<String, Object> screen = screen("SmartScanEobSummary", texts.get("SummaryTitle"), uri,
                List.of(list("SmartScanEobSummaryDataSection", texts.get("SummaryHeader"), data),
                        list("SmartScanEobSummaryEditSection", null, edit)));
        screen.put("Actions", claim.get("FiledAs") != null ? List.of() : List.of(Map.of("Name", texts.get("File"), "Uri", uri + "/file")));
        return screen;
    }

    /** The claim filed as a submitted expense of the user (of the scan's category, with the picture as its receipt). */
    private Object file(Map<String, Object> user, Map<String, Object> scan, Map<String, Object> claim, Map<String, Object> texts) {
        if (claim.get("FiledAs") != null) {
            return Map.of("IsSuccessful", false, "Message", texts.get("AlreadyFiled"));
        }
        Map<String, Object> expense = new LinkedHashMap<>();
        expense.put("Id", scan.get("Id") + "-" + claim.get("Number"));
        expense.put("Date", claim.get("Date"));
        expense.put("Category", scan.get("Category"));
        expense.put("Amount", claim.get("Amount"));
        expense.put("Status", ((Map<?, ?>) server.readData().get("ExpenseForm")).get("Submitted"));
        List<Object> receipts = new ArrayList<>();
        receipts.add(Map.of("Name", String.valueOf(scan.get("PictureName")), "Size", ((byte[]) scan.get("Picture")).length));
        expense.put("Receipts", receipts);
        entries(user, "Expenses").add(expense);
        claim.put("FiledAs", expense.get("Id"));
        Map<String, Object> answer = success(texts.get("Filed"), null, null);
        answer.put("Link", Map.of("Uri", server.setting("ConsumerServiceUri") + "reimburse", "ScreenTitle",
                ((Map<?, ?>) server.readData().get("ExpenseForm")).get("ReimburseTitle"), "Content", "ReimburseMyself"));
        return answer;
    }
}
