/*
 * The stand-in server's HSA contribution and distribution. For the user of the request (data.json Users): the
 * accounts to move money between (the HSA among Accounts, Type "Hsa"; BankAccounts, the inactive ones refused with a
 * message, an Advance one only as a distribution's destination), the amount form of each direction, the advance
 * account's affirmation, the disclaimers (with a PNG copy to save) and the transfer itself, which checks the amount
 * against the HSA's Balance (distribution) or ContributionRoom (contribution), passes through the RSA step-up when
 * the amount is above TransactionMonitoring.ChallengeAboveAmount, and moves the amount: the HSA's Balance on home
 * changes by it. Texts come from data.json's HsaTransfer.
 */
package com.belsavik.mobilebenefits.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class HsaAnswers {
    private final StandInServer server;
    private final RsaAnswers rsa;
    private final String base;

    HsaAnswers(StandInServer server, RsaAnswers rsa) {
        this.server = server;
        this.rsa = rsa;
        this.base = server.setting("ConsumerServiceUri") + "hsa";
        String hsa = server.path("ConsumerServiceUri") + "hsa";
        server.route(hsa, this::transferScreen);
        server.route(hsa + "/accounts", this::accounts);
        for (String kind : List.of("contribution", "distribution")) {
            server.route(hsa + "/" + kind + "/form", exchange -> form(exchange, kind));
            server.route(hsa + "/" + kind + "/disclaimers", exchange -> disclaimers(exchange, kind));
            server.route(hsa + "/" + kind, exchange -> transfer(exchange, kind));
        }
        server.route(hsa + "/distribution/affirmation", this::affirmation);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> texts() {
        return (Map<String, Object>) server.readData().get("HsaTransfer");
    }

    private String text(String key) {
        return String.valueOf(texts().get(key));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> hsa(Map<String, Object> user) {
        for (Object each : (List<Object>) user.getOrDefault("Accounts", List.of())) {
            if ("Hsa".equals(((Map<String, Object>) each).get("Type"))) {
                return (Map<String, Object>) each;
            }
        }
        throw new IllegalArgumentException("the user has no HSA");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> bankAccounts(Map<String, Object> user) {
        return (List<Map<String, Object>>) (List<?>) user.getOrDefault("BankAccounts", List.of());
    }

    /** The user's account of this id: the HSA or a bank account. */
    private static Map<String, Object> account(Map<String, Object> user, String id) {
        if (id.equals(hsa(user).get("Id"))) {
            return hsa(user);
        }
        for (Map<String, Object> bank : bankAccounts(user)) {
            if (id.equals(bank.get("Id"))) {
                return bank;
            }
        }
        throw new IllegalArgumentException("unknown account " + id);
    }

    static BigDecimal money(Object text) {
        return new BigDecimal(String.valueOf(text).replace("$", "").replace(",", "").trim());
    }

    static String money(BigDecimal amount) {
        return String.format("$%,.2f", amount);
    }

    /** The screen behind the home's ContributeToHsa link: one item opening the accounts to move HSA money between. */
    private Object transferScreen(HttpExchange exchange) {
        server.user(exchange, server.readData());
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "HsaTransfer");
        screen.put("Title", text("ScreenTitle"));
        screen.put("Lists", List.of(StandInServer.list("HsaTransfer", null, List.of(StandInServer.listItem(
                "DashboardExpensePayFromAccountGoToHsa", base + "/accounts", text("ScreenTitle"),
                StandInServer.textLine(text("ChooseAccounts"), null))))));
        return screen;
    }

    /**
     * The HsaTransactionAccountsDto: the HSA as the funded account with both forms; the bank accounts to contribute
     * from and (with the advance account) to distribute to, an inactive one not usable with its message; with no
     * bank account to contribute from, the contribution's error message.
     */
    private Object accounts(HttpExchange exchange) {
        Map<String, Object> user = server.user(exchange, server.readData());
        Map<String, Object> hsa = hsa(user);
        List<Object> from = new ArrayList<>();
        List<Object> to = new ArrayList<>();
        for (Map<String, Object> bank : bankAccounts(user)) {
            boolean active = Boolean.TRUE.equals(bank.get("Active"));
            boolean advance = Boolean.TRUE.equals(bank.get("Advance"));
            Map<String, Object> choice = new LinkedHashMap<>();
            choice.put("DisplayName", bank.get("Name"));
            choice.put("AccountType", advance ? "AdvanceAccount" : "BankAccount");
            choice.put("AccountId", bank.get("Id"));
            choice.put("IsUsable", active);
            choice.put("ErrorMessage", active ? null : text("InactiveBankAccount"));
            choice.put("ErrorMessageType", active ? null : "Error");
            choice.put("SuccessMessage", active ? text("UsableBankAccount") : null);
            if (!advance) {
                from.add(choice);
            }
            to.add(choice);
        }
        Map<String, Object> funded = new LinkedHashMap<>();
        funded.put("DisplayName", hsa.get("Name"));
        funded.put("AccountType", "Hsa");
        funded.put("AccountId", hsa.get("Id"));
        funded.put("IsHSAContributionAllowed", !from.isEmpty());
        funded.put("ContributionFormUrl", base + "/contribution/form");
        funded.put("IsHSADistributionAllowed", !to.isEmpty());
        funded.put("DistributionFormUrl", base + "/distribution/form");
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("ScreenTitle", text("ScreenTitle"));
        dto.put("ToolbarTitle", text("ToolbarTitle"));
        dto.put("IsHSAContributionAllowed", !from.isEmpty());
        dto.put("IsHSADistributionAllowed", !to.isEmpty());
        dto.put("ContributionFromAccounts", from);
        dto.put("DistributionToAccounts", to);
        dto.put("FundedAccounts", List.of(funded));
        if (from.isEmpty()) {
            dto.put("HsaContributionErrorMessage", text("NoBankAccounts"));
        }
        return dto;
    }

    /** The transfer's accounts, from the query the accounts screen built: [from, to], both the user's. */
    private static List<Map<String, Object>> transferAccounts(HttpExchange exchange, Map<String, Object> user) {
        Map<String, String> query = RsaAnswers.query(exchange);
        return List.of(account(user, query.get("FromAccountId")), account(user, query.get("ToAccountId")));
    }

    /**
     * The amount form of a direction (GET): the two accounts and the amount input, whose Submit posts back here. The
     * post checks the amount (a form validation failure with the reason when refused) and links to the disclaimers,
     * or for an advance account first to its affirmation.
     */
    private Object form(HttpExchange exchange, String kind) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        List<Map<String, Object>> accounts = transferAccounts(exchange, user);
        String query = exchange.getRequestURI().getRawQuery();
        String field = "contribution".equals(kind) ? "HsaContributionAmount" : "HsaDistributionAmount";
        if ("POST".equals(exchange.getRequestMethod())) {
            String refused = refusal(user, kind, RsaAnswers.form(exchange).get(field));
            if (refused != null) {
                return Map.of("IsSuccessful", false, "Status", "FormValidationFailed",
                        "Reasons", List.of(Map.of("Key", field, "Level", "Error", "Message", refused)));
            }
            boolean affirm = Boolean.TRUE.equals(accounts.get(1).get("Advance"));
            return Map.of("IsSuccessful", true, "Link", Map.of(
                    "Uri", base + "/" + kind + (affirm ? "/affirmation?" : "/disclaimers?") + query,
                    "ScreenTitle", text("ScreenTitle"),
                    "Content", affirm ? "HsaDistributionAdvanceAccountAffirmation" : "contribution".equals(kind)
                            ? "HsaContributionDisclaimer" : "HsaDistributionDisclaimer"));
        }
        Map<String, Object> amount = StandInServer.listItem(field, null, null, StandInServer.textLine(text("AmountHint"), null));
        amount.put("InputValueField", field);
        amount.put("Input", Map.of("Required", true, "Disabled", false, "Title", text("AmountHint"),
                "TextField", Map.of("Format", "Currency", "Hint", text("AmountHint"), "MaxLength", 12)));
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "contribution".equals(kind) ? "HsaContributionOptions" : "HsaDistributionOptions");
        screen.put("Title", text("contribution".equals(kind) ? "ContributionTitle" : "DistributionTitle"));
        screen.put("Uri", base + "/" + kind + "/form?" + query);
        screen.put("Lists", List.of(StandInServer.list(screen.get("Content") + "Accounts", null, List.of(
                        StandInServer.listItem("HsaTransferFrom", null, null, StandInServer.textLine(text("FromLabel"), accounts.get(0).get("Name"))),
                        StandInServer.listItem("HsaTransferTo", null, null, StandInServer.textLine(text("ToLabel"), accounts.get(1).get("Name"))),
                        StandInServer.listItem("HsaBalance", null, null, StandInServer.textLine(text("BalanceLabel"), hsa(user).get("Balance"))))),
                StandInServer.list(screen.get("Content") + "Amount", null, List.of(amount))));
        screen.put("Actions", List.of(Map.of("Name", text("Next"), "Behavior", "Submit", "Uri", base + "/" + kind + "/form?" + query)));
        return screen;
    }

    /** Why the amount can't move, or null: not a positive amount, more than the HSA's balance or its contribution room. */
    private String refusal(Map<String, Object> user, String kind, Object amountText) {
        BigDecimal amount;
        try {
            amount = money(amountText);
        } catch (NumberFormatException e) {
            return text("BadAmount");
        }
        Map<String, Object> hsa = hsa(user);
        BigDecimal limit = money(hsa.get("contribution".equals(kind) ? "ContributionRoom" : "Balance"));
        if (amount.signum() <= 0) {
            return text("BadAmount");
        }
        return amount.compareTo(limit) > 0
                ? String.format(text("contribution".equals(kind) ? "OverRoom" : "OverBalance"), money(limit)) : null;
    }

    /** The advance account's affirmation (GET), whose Submit posts the previous form back here and links to the disclaimers. */
    private Object affirmation(HttpExchange exchange) {
        server.user(exchange, server.readData());
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            return Map.of("IsSuccessful", true, "Link", Map.of("Uri", base + "/distribution/disclaimers?" + query,
                    "ScreenTitle", text("ScreenTitle"), "Content", "HsaDistributionDisclaimer"));
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "HsaDistributionAdvanceAccountAffirmation");
        screen.put("Title", text("DistributionTitle"));
        screen.put("Lists", List.of(StandInServer.list("HsaDistributionAdvanceAccountAffirmation", null, List.of(
                StandInServer.listItem("HsaDistributionAdvanceAccountAffirmationText", null, null,
                        StandInServer.textLine(text("Affirmation"), null))))));
        screen.put("Actions", List.of(Map.of("Name", text("Affirm"), "Behavior", "Submit",
                "Uri", base + "/distribution/affirmation?" + query)));
        return screen;
    }

    /**
     * The HsaTransactionDisclaimersDto of a direction: the disclaimers' HTML and a PNG copy of them, the transfer's
     * address to post to, and whether the post is monitored (an amount above the user's challenge threshold can't be
     * known yet, so a user with transaction monitoring always is).
     */
    private Object disclaimers(HttpExchange exchange, String kind) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        List<Map<String, Object>> accounts = transferAccounts(exchange, user);
        String html = String.format(text("contribution".equals(kind) ? "ContributionDisclaimers" : "DistributionDisclaimers"),
                accounts.get(0).get("Name"), accounts.get(1).get("Name"));
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("ScreenTitle", text("DisclaimersTitle"));
        dto.put("ToolbarTitle", text("ToolbarTitle"));
        dto.put("DisclaimersHtml", html);
        dto.put("HsaTransactionDisclaimersImageDto", Map.of("DisclaimerItemsAsImageAsBase64String",
                Base64.getEncoder().encodeToString(page(html)), "DisclaimerAsBase64StringMimeType", "image/png"));
        dto.put("SubmitUrl", base + "/" + kind + "?" + exchange.getRequestURI().getRawQuery());
        dto.put("MonitorTransaction", user.get("TransactionMonitoring") != null);
        dto.put("ImageCouldNotBeSavedErrorMessage", text("ImageNotSaved"));
        return dto;
    }

    /** A document's copy as a PNG page: white, with one grey bar for each 60 characters of its text. */
    static byte[] page(String text) throws IOException {
        int lines = Math.max(1, text.length() / 60 + 1);
        BufferedImage image = new BufferedImage(640, 40 + 24 * lines, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(Color.GRAY);
        for (int i = 0; i < lines; i++) {
            graphics.fillRect(20, 20 + 24 * i, i == lines - 1 ? 20 + 10 * (text.length() % 60) : 600, 12);
        }
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * The transfer (POST of the amount form, with the passcode fields after a challenge): refused as on the form when
     * the amount can't move; above the challenge threshold, through the RSA step-up; else the HSA's Balance (and for a
     * contribution its ContributionRoom) changes by the amount, and the answer's enduring message says so.
     */
    @SuppressWarnings("unchecked")
    private Object transfer(HttpExchange exchange, String kind) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        transferAccounts(exchange, user);
        Map<String, Object> form = RsaAnswers.form(exchange);
        Object amountText = form.get("contribution".equals(kind) ? "HsaContributionAmount" : "HsaDistributionAmount");
        String refused = refusal(user, kind, amountText);
        if (refused != null) {
            return Map.of("IsSuccessful", false, "Status", "Refused", "Message", refused);
        }
        BigDecimal amount = money(amountText);
        Map<String, Object> monitoring = (Map<String, Object>) user.get("TransactionMonitoring");
        if (monitoring != null && amount.compareTo(money(monitoring.get("ChallengeAboveAmount"))) > 0) {
            Object challenged = rsa.check(user, form);
            if (challenged != null) {
                return challenged;
            }
        }
        Map<String, Object> hsa = hsa(user);
        if ("contribution".equals(kind)) {
            hsa.put("Balance", money(money(hsa.get("Balance")).add(amount)));
            hsa.put("ContributionRoom", money(money(hsa.get("ContributionRoom")).subtract(amount)));
        } else {
            hsa.put("Balance", money(money(hsa.get("Balance")).subtract(amount)));
        }
        return Map.of("IsSuccessful", true, "MessageDisplayStyle", "Enduring",
                "Message", String.format(text("Submitted"), text("contribution".equals(kind) ? "Contribution" : "Distribution"), money(amount)));
    }
}
