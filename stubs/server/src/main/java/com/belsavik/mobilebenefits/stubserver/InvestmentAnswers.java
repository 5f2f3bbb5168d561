/*
 * The stand-in server's answers for HSA investments (part of the stand-in server, see StandInServer): the investments
 * dashboard, the portal page, each fund's details, the manage screen, the transfers ($->$, $->%, %->%), realign and
 * realign-and-update, the one-time sells and buys (custom, by current elections), auto-invest, its settings and its
 * one-time change and suspend, each investments disclaimer and its accept. All computed from the user's "Investments"
 * entry of data.json (funds with balance and election percent, cash, auto-invest) and the request; an accepted transfer changes the fund balances
 * (a one-time one the cash too), an accepted realign the elections, a saved auto-invest its settings, kept for the
 * server's run. Texts the app shows come from the file's InvestmentsTexts.
 */
package com.belsavik.mobilebenefits.stubserver;

import static com.belsavik.mobilebenefits.stubserver.StandInServer.line;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.list;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.listItem;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InvestmentAnswers {
    /** Each form kind: the screen's Content, its disclaimer's Content and whether its amounts are dollars. */
    private static final Map<String, String[]> KINDS = Map.of(
            "dollartodollar", new String[] {"InvestmentsTransferDollarToDollar", "$", "$"},
            "dollartopercent", new String[] {"InvestmentsTransferDollarToPercent", "$", "%"},
            "percenttopercent", new String[] {"InvestmentsTransferPercentToPercent", "%", "%"},
            "sellcustom", new String[] {"InvestmentsOneTimeTransferSellCustom", "$", null},
            "sellcurrentelections", new String[] {"InvestmentsOneTimeTransferSellCurrentElections", "$", null},
            "buycustom", new String[] {"InvestmentsOneTimeTransferBuyCustom", null, "$"},
            "buycurrentelections", new String[] {"InvestmentsOneTimeTransferBuyCurrentElections", null, "$"},
            "realign", new String[] {"InvestmentsRealign", null, "%"},
            "realignandupdate", new String[] {"InvestmentsRealignAndUpdate", null, "%"});

    private final StandInServer server;
    private final String root;
    private final BrokerageAnswers brokerage;

    InvestmentAnswers(StandInServer server, BrokerageAnswers brokerage) {
        this.server = server;
        this.brokerage = brokerage;
        this.root = server.setting("ConsumerServiceUri") + "investments/";
        String path = server.path("ConsumerServiceUri") + "investments";
        server.route(path, this::dashboard);
        server.route(path + "/manage", this::manage);
        server.route(path + "/portal", this::portal);
        server.routeBelow(path + "/funds/", this::fundDetails);
        server.routeBelow(path + "/form/", this::form);
        server.routeBelow(path + "/disclaimer/", this::disclaimer);
        server.routeBelow(path + "/accept/", this::accept);
        server.route(path + "/autoinvest", this::autoInvest);
        server.route(path + "/autoinvest/learnmore", exchange -> learnMore());
        server.route(path + "/autoinvest/settings", this::autoInvestSettings);
        server.routeBelow(path + "/autoinvest/change/", this::autoInvestChange);
        server.routeBelow(path + "/autoinvest/suspend/", this::autoInvestChange);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> investments(HttpExchange exchange) {
        return (Map<String, Object>) server.user(exchange, server.readData()).get("Investments");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> funds(Map<String, Object> investments) {
        return (List<Map<String, Object>>) (List<?>) investments.get("Funds");
    }

    @SuppressWarnings("unchecked")
    private String text(String key) {
        return String.valueOf(((Map<String, Object>) server.readData().get("InvestmentsTexts")).get(key));
    }

    private static BigDecimal amount(Object value) {
        String text = value == null ? "" : String.valueOf(value).replace("$", "").replace(",", "").trim();
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static BigDecimal total(Map<String, Object> investments) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> fund : funds(investments)) {
            total = total.add(amount(fund.get("Balance")));
        }
        return total;
    }

    private static Map<String, Object> screen(String content, String title, List<Object> lists, String submitName, String submitUri) {
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", content);
        screen.put("Title", title);
        screen.put("Lists", lists);
        if (submitUri != null) {
            screen.put("Actions", List.of(Map.of("Name", submitName, "Behavior", "Submit", "Uri", submitUri)));
        }
        return screen;
    }

    /** An item with a text field posted under field. */
    private static Map<String, Object> input(String content, String field, String hint, BigDecimal max, Object value) {
        Map<String, Object> textField = new LinkedHashMap<>();
        textField.put("Hint", hint);
        textField.put("MinValue", 0);
        if (max != null) {
            textField.put("MaxValue", max);
        }
        textField.put("MaxLength", 10);
        textField.put("DefaultValue", value);
        Map<String, Object> item = listItem(content, null, null);
        item.put("InputValueField", field);
        item.put("Input", Map.of("TextField", textField));
        return item;
    }

    // ---- the dashboard and the manage screen ----

    /**
     * The dashboard: the investments card (total of the fund balances, the portal and manage buttons), the cash card
     * (cash, auto-invest amount and link), the brokerage card for a user with a brokerage account, the elections (symbol; name and percent) and the portfolio (symbol; name and
     * balance) of the user's funds.
     */
    @SuppressWarnings("unchecked")
    private Object dashboard(HttpExchange exchange) {
        Map<String, Object> investments = investments(exchange);
        BigDecimal total = total(investments);
        List<Object> elections = new ArrayList<>();
        List<Object> portfolio = new ArrayList<>();
        for (Map<String, Object> fund : funds(investments)) {
            Object symbol = fund.get("Symbol");
            if (amount(fund.get("Election")).signum() > 0) {
                elections.add(listItem("InvestmentsDashboardElection", null, null, line(symbol, null),
                        line(fund.get("Name"), fund.get("Election") + "%")));
            }
            portfolio.add(listItem("InvestmentsDashboardPortfolioFund", null, null, line(symbol, null),
                    line(fund.get("Name"), HsaAnswers.money(amount(fund.get("Balance"))))));
        }
        Map<String, Object> autoInvest = (Map<String, Object>) investments.get("AutoInvest");
        List<Object> lists = new ArrayList<>(brokerage.dashboardCard(exchange));
        lists.addAll(List.of(
                list("InvestmentsDashboardInvestments", text("InvestmentsTitle"), List.of(
                        listItem("InvestmentsDashboardInvestmentBalance", null, null, line(null, HsaAnswers.money(total))),
                        listItem("InvestmentsDashboardInvestmentBalanceAsOfDate", null, null, line(null, investments.get("AsOfDate"))),
                        listItem("InvestmentPortal", null, null, line(text("Portal"), null)),
                        listItem("InvestmentsManage", root + "manage", text("Manage"), line(text("Manage"), null)))),
                list("InvestmentsDashboardCash", text("CashTitle"), List.of(
                        listItem("InvestmentsDashboardCashBalance", null, null, line(null, HsaAnswers.money(amount(investments.get("Cash"))))),
                        listItem("InvestmentsDashboardAutoTransferAmount", null, null, line(null, HsaAnswers.money(amount(autoInvest.get("CashBalance"))))),
                        listItem("InvestmentsAutoInvest", root + "autoinvest", text("AutoInvest"), line(text("AutoInvest"), null)))),
                list("InvestmentsDashboardElections", text("ElectionsTitle"), elections),
                list("InvestmentsDashboardPortfolio", text("PortfolioTitle"), portfolio)));
        return screen("InvestmentsDashboard", text("DashboardTitle"), lists, null, null);
    }

    /** The manage screen: one item for each transfer, realign and one-time sell, named as the app routes them. */
    private Object manage(HttpExchange exchange) {
        investments(exchange);
        List<Object> items = new ArrayList<>();
        for (String[] action : new String[][] {{"InvestmentsManageTransferActionTransferDollarToDollar", "dollartodollar"},
                {"InvestmentsManageTransferActionTransferDollarToPercent", "dollartopercent"},
                {"InvestmentsManageTransferActionTransferPercentToPercent", "percenttopercent"},
                {"InvestmentsManageActionRealign", "realign"}, {"InvestmentsManageActionRealignAndUpdate", "realignandupdate"},
                {"InvestmentsManageOneTimeSellCustom", "sellcustom"}, {"InvestmentsManageOneTimeBuyCustom", "buycustom"},
                {"InvestmentsOneTimeTransferSellCurrentElections", "sellcurrentelections"},
                {"InvestmentsOneTimeTransferBuyCurrentElections", "buycurrentelections"},
                {"InvestmentsOneTimeTransferSellAutoInvestChange", "autoinvest/change/sell"},
                {"InvestmentsOneTimeTransferBuyAutoInvestChange", "autoinvest/change/buy"},
                {"InvestmentsOneTimeTransferSellAutoInvestSuspend", "autoinvest/suspend/sell"},
                {"InvestmentsOneTimeTransferBuyAutoInvestSuspend", "autoinvest/suspend/buy"}}) {
            String title = text(action[1]);
            items.add(listItem(action[0], root + (action[1].contains("/") ? "" : "form/") + action[1], title, StandInServer.textLine(title, null)));
        }
        return screen("InvestmentsManage", text("Manage"), List.of(list("InvestmentsManageActions", null, items)), null, null);
    }

    /**
     * The investment portal, which the app opens in a web view at the post-login bundle's address: a plain page of the
     * plan of the user whose session the address carries (its Session query): the total and cash, and each fund with
     * its ticker, balance and election.
     */
    @SuppressWarnings("unchecked")
    private Object portal(HttpExchange exchange) {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        Map<String, Object> user = server.userOfToken(query.substring(query.indexOf("Session=") + "Session=".length()), server.readData());
        Map<String, Object> investments = (Map<String, Object>) user.get("Investments");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(text("Portal")))
                .append("</title></head><body><h1>").append(html(text("Portal"))).append("</h1><p>").append(html(user.get("FullName")))
                .append("</p><p>").append(html(text("InvestmentsTitle"))).append(": ").append(HsaAnswers.money(total(investments)))
                .append(" (").append(html(investments.get("AsOfDate"))).append(")</p><p>").append(html(text("CashTitle"))).append(": ")
                .append(HsaAnswers.money(amount(investments.get("Cash")))).append("</p>");
        for (Map<String, Object> fund : funds(investments)) {
            html.append("<h2>").append(html(fund.get("Name"))).append("</h2><p>").append(html(text("Ticker"))).append(" ")
                    .append(html(fund.get("Symbol"))).append("</p><p>").append(html(text("Balance"))).append(" ")
                    .append(HsaAnswers.money(amount(fund.get("Balance")))).append("</p><p>").append(html(text("Election"))).append(" ")
                    .append(fund.get("Election")).append("%</p>");
        }
        return new StandInServer.Page(html.append("</body></html>").toString());
    }

    private static String html(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The details of the user's fund of the symbol the path ends in, as a screen: its ticker, balance and election. */
    private Object fundDetails(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String symbol = path.substring(path.lastIndexOf('/') + 1);
        for (Map<String, Object> fund : funds(investments(exchange))) {
            if (symbol.equalsIgnoreCase(String.valueOf(fund.get("Symbol")))) {
                return screen("InvestmentsFundDetails", String.valueOf(fund.get("Name")), List.of(list("InvestmentsFundDetails", fund.get("Name"), List.of(
                        listItem("InvestmentsFundDetailsTicker", null, null, StandInServer.textLine(text("Ticker"), fund.get("Symbol"))),
                        listItem("InvestmentsFundDetailsBalance", null, null, StandInServer.textLine(text("Balance"), HsaAnswers.money(amount(fund.get("Balance"))))),
                        listItem("InvestmentsFundDetailsElection", null, null, StandInServer.textLine(text("Election"), fund.get("Election") + "%"))))), null, null);
            }
        }
        throw new IllegalArgumentException("no fund " + symbol);
    }

    // ---- the forms ----

    /** GET: the form of that kind for the user's funds; POST: its check, then the link to its disclaimer. */
    private Object form(HttpExchange exchange) throws IOException {
        String kind = kind(exchange, "/form/");
        String[] form = KINDS.get(kind);
        Map<String, Object> investments = investments(exchange);
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, Object> posted = posted(exchange);
            String refused = check(investments, form, byElections(investments, form, posted));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("IsSuccessful", refused == null);
            if (refused != null) {
                result.put("Status", "FormValidationFailed");
                result.put("Message", refused);
                result.put("Reasons", List.of(Map.of("Key", firstKey(posted), "Message", refused)));
            } else {
                result.put("Status", "Success");
                result.put("Link", Map.of("Uri", root + "disclaimer/" + kind, "ScreenTitle", text("DisclaimerTitle"),
                        "Content", form[0] + "Disclaimer"));
            }
            return result;
        }
        List<Object> lists = new ArrayList<>();
        if (kind.endsWith("currentelections")) {
            boolean sell = form[1] != null;
            BigDecimal most = sell ? total(investments) : amount(investments.get("Cash"));
            Map<String, Object> amount = input(form[0] + "FormAmount", "Amount", text("DollarHint"), most, null);
            amount.put("Lines", List.of(line(String.format(text(sell ? "SellElectionsHelp" : "BuyElectionsHelp"), HsaAnswers.money(most)), null)));
            lists.add(list(form[0] + "Form", text(kind), List.of(
                    listItem(form[0] + "FormDesc", null, null, line(text(sell ? "SellElectionsDesc" : "BuyElectionsDesc"), null)), amount)));
            return screen(form[0] + "Form", text(kind), lists, text("Next"), root + "form/" + kind);
        }
        for (Map<String, Object> fund : funds(investments)) {
            if (form[1] != null) {
                lists.add(fundList(form[0].startsWith("InvestmentsOneTime") ? form[0] + "Fund" : "InvestmentsTransferFromFund", fund, "Sell_", form[1]));
            }
            if (form[2] != null) {
                lists.add(fundList(form[0].startsWith("InvestmentsRealign") ? form[0] + "Election"
                        : form[0].startsWith("InvestmentsOneTime") ? form[0] + "Fund" : "InvestmentsTransferToFund", fund,
                        form[0].startsWith("InvestmentsRealign") ? "Election_" : "Buy_", form[2]));
            }
        }
        if (form[1] == null || form[2] == null) {
            lists.add(list(form[0] + "SummaryScreen", text(form[2] == null ? "Summary" : "BuySummary"), List.of()));
        }
        return screen(form[0] + "Form", text(kind), lists, text("Next"), root + "form/" + kind);
    }

    /**
     * One fund's list: its name, details link, subtitle (symbol and balance), input title, balance, ticker, the
     * over-balance text and its input named content of the list + "Text" + symbol, posted as prefix + symbol; a fund
     * with nothing to sell gets the list's blocked item instead of the input. A one-time sell leaves the balance to
     * the check of its post.
     */
    private Map<String, Object> fundList(String content, Map<String, Object> fund, String prefix, String unit) {
        Object symbol = fund.get("Symbol");
        BigDecimal balance = amount(fund.get("Balance"));
        boolean sell = "Sell_".equals(prefix);
        List<Object> items = new ArrayList<>(List.of(
                listItem(content + "Name", null, null, line(fund.get("Name"), null)),
                listItem(content + "Details", root + "funds/" + symbol, String.valueOf(fund.get("Name")), line(text("Details"), null)),
                listItem(content + "Subtitle", null, null, line(symbol, HsaAnswers.money(balance))),
                listItem(content + "InputTitle", null, null, line(text(sell ? "SellTitle" : "BuyTitle"), null)),
                listItem(content + "InputBalance", null, null, line(text("Balance"), HsaAnswers.money(balance))),
                listItem(content + "InputTicker", null, null, line(text("Ticker"), symbol)),
                listItem(content + "InputBalanceOverErrorText", null, null, line(text("OverBalance"), null))));
        if (sell && balance.signum() == 0) {
            items.add(listItem(content + "Blocked", null, null, line(text("NothingToSell"), null)));
        } else {
            boolean percent = "%".equals(unit);
            items.add(input(content + "Text" + symbol, prefix + symbol, text(percent ? "PercentHint" : "DollarHint"),
                    percent ? BigDecimal.valueOf(100) : sell && !content.startsWith("InvestmentsOneTime") ? balance : null, "Election_".equals(prefix) ? String.valueOf(fund.get("Election")) : null));
        }
        return list(content, null, items);
    }

    /**
     * Null when the posted form can be done, else the message it is refused with: a sell over the fund's balance, a
     * percent over 100, dollars bought that differ from dollars sold, or percents (of elections or of what is
     * bought) that don't add to 100.
     */
    private String check(Map<String, Object> investments, String[] form, Map<String, Object> posted) {
        BigDecimal sold = BigDecimal.ZERO;
        BigDecimal bought = BigDecimal.ZERO;
        for (Map<String, Object> fund : funds(investments)) {
            BigDecimal sell = amount(posted.get("Sell_" + fund.get("Symbol")));
            BigDecimal limit = "%".equals(form[1]) ? BigDecimal.valueOf(100) : amount(fund.get("Balance"));
            if (sell.compareTo(limit) > 0) {
                return String.format(text("OverBalanceMessage"), fund.get("Name"), "%".equals(form[1]) ? "100%" : HsaAnswers.money(limit));
            }
            sold = sold.add(sell);
            bought = bought.add(amount(posted.get("Buy_" + fund.get("Symbol")))).add(amount(posted.get("Election_" + fund.get("Symbol"))));
        }
        if (form[2] == null) {
            return sold.signum() > 0 ? null : text("NothingEntered");
        }
        if (form[1] == null && "$".equals(form[2])) {
            BigDecimal cash = amount(investments.get("Cash"));
            return bought.signum() <= 0 ? text("NothingBought") : bought.compareTo(cash) > 0 ? String.format(text("OverCash"), HsaAnswers.money(cash)) : null;
        }
        boolean balanced = "$".equals(form[2]) ? bought.compareTo(sold) == 0 : bought.compareTo(BigDecimal.valueOf(100)) == 0;
        return balanced && (form[1] == null || sold.signum() > 0) ? null : text("NotBalanced");
    }

    /** The first field of the form with a value, which the app marks with the message. */
    private static String firstKey(Map<String, Object> posted) {
        for (Map.Entry<String, Object> field : posted.entrySet()) {
            if (amount(field.getValue()).signum() != 0) {
                return field.getKey();
            }
        }
        return "";
    }

    // ---- disclaimers ----

    /** GET: the disclaimer of that kind (header, text, where its accept posts). */
    private Object disclaimer(HttpExchange exchange) {
        String kind = kind(exchange, "/disclaimer/");
        investments(exchange);
        Map<String, Object> agreement = new LinkedHashMap<>();
        agreement.put("Header", text("DisclaimerTitle"));
        agreement.put("Text", text("DisclaimerText"));
        agreement.put("SubmitUri", root + "accept/" + kind);
        return agreement;
    }

    /**
     * POST, the accepted form: checked again, then done: each fund's balance goes down by what is sold from it (dollars,
     * or its percent of the balance) and up by its share of what is bought (dollars, or its percent of the sold
     * total); a realign sets the elections; a one-time sell adds the sold dollars to the cash.
     */
    private Object accept(HttpExchange exchange) throws IOException {
        String[] form = KINDS.get(kind(exchange, "/accept/"));
        Map<String, Object> investments = investments(exchange);
        Map<String, Object> posted = byElections(investments, form, posted(exchange));
        String refused = check(investments, form, posted);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("IsSuccessful", refused == null);
        result.put("Status", refused == null ? "Success" : "FormValidationFailed");
        result.put("Message", refused == null ? text("Done") : refused);
        if (refused != null) {
            return result;
        }
        BigDecimal sold = BigDecimal.ZERO;
        BigDecimal bought = BigDecimal.ZERO;
        boolean fromCash = form[1] == null && "$".equals(form[2]);
        Map<Object, BigDecimal> sells = new LinkedHashMap<>();
        for (Map<String, Object> fund : funds(investments)) {
            BigDecimal balance = amount(fund.get("Balance"));
            BigDecimal sell = amount(posted.get("Sell_" + fund.get("Symbol")));
            if ("%".equals(form[1])) {
                sell = balance.multiply(sell).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            }
            sells.put(fund.get("Symbol"), sell);
            sold = sold.add(sell);
        }
        for (Map<String, Object> fund : funds(investments)) {
            Object symbol = fund.get("Symbol");
            BigDecimal buy = amount(posted.get("Buy_" + symbol));
            if ("%".equals(form[2]) && form[1] != null) {
                buy = sold.multiply(buy).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            }
            bought = bought.add(buy);
            fund.put("Balance", amount(fund.get("Balance")).subtract(sells.get(symbol))
                    .add(form[2] == null || form[1] == null && !fromCash ? BigDecimal.ZERO : buy).toPlainString());
            if (posted.containsKey("Election_" + symbol)) {
                fund.put("Election", amount(posted.get("Election_" + symbol)).intValue());
            }
        }
        if (form[2] == null || fromCash) {
            investments.put("Cash", amount(investments.get("Cash")).add(sold).subtract(fromCash ? bought : BigDecimal.ZERO).toPlainString());
        }
        return result;
    }

    /**
     * A posted form with one Amount (a one-time sell or buy by current elections) spread over the funds by their
     * elections, as the Sell_ or Buy_ field of each (the last elected fund gets what rounding leaves); else as posted.
     */
    private static Map<String, Object> byElections(Map<String, Object> investments, String[] form, Map<String, Object> posted) {
        if (!form[0].endsWith("CurrentElections")) {
            return posted;
        }
        BigDecimal left = amount(posted.get("Amount"));
        BigDecimal whole = left;
        Map<String, Object> spread = new LinkedHashMap<>();
        List<Map<String, Object>> elected = new ArrayList<>();
        for (Map<String, Object> fund : funds(investments)) {
            if (amount(fund.get("Election")).signum() > 0) {
                elected.add(fund);
            }
        }
        for (int i = 0; i < elected.size(); i++) {
            BigDecimal share = i == elected.size() - 1 ? left
                    : whole.multiply(amount(elected.get(i).get("Election"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            spread.put((form[1] != null ? "Sell_" : "Buy_") + elected.get(i).get("Symbol"), share.toPlainString());
            left = left.subtract(share);
        }
        return spread;
    }

    // ---- auto-invest ----

    private Object autoInvest(HttpExchange exchange) {
        investments(exchange);
        return screen("InvestmentsAutoInvest", text("AutoInvest"), List.of(list("InvestmentsAutoInvest", null, List.of(
                listItem("InvestmentsAutoInvestHeaderText", null, null, line(text("AutoInvestHeader"), null)),
                listItem("InvestmentsAutoInvestPrimaryText", null, null, line(text("AutoInvestPrimary"), null)),
                listItem("InvestmentsAutoInvestAdditionalText", null, null, line(text("AutoInvestAdditional"), null)),
                listItem("InvestmentsAutoInvestMoreInfoLink", root + "autoinvest/learnmore", text("LearnMore"), line(null, text("LearnMore"))),
                listItem("InvestmentsAutoInvestSettingsLink", root + "autoinvest/settings", text("Settings"), line(text("Settings"), null))))),
                null, null);
    }

    private Object learnMore() {
        return screen("InvestmentsAutoInvestLearnMore", text("LearnMore"), List.of(list("InvestmentsAutoInvestLearnMore", null,
                List.of(listItem("InvestmentsAutoInvestMoreInfoText", null, null, line(text("AutoInvestMoreInfo"), null))))), null, null);
    }

    /**
     * GET: the settings form with the user's values: the enable checkbox, the cash balance to keep (its minimum and
     * increment, and their warnings), the suspended checkbox and its end date (with the suspension's texts); POST: the
     * posted values are kept, refused when the cash balance is under the minimum or off the increment.
     */
    @SuppressWarnings("unchecked")
    private Object autoInvestSettings(HttpExchange exchange) throws IOException {
        Map<String, Object> settings = (Map<String, Object>) investments(exchange).get("AutoInvest");
        long minimum = ((Number) settings.get("Minimum")).longValue();
        long increment = ((Number) settings.get("Increment")).longValue();
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, Object> posted = posted(exchange);
            boolean enabled = Boolean.parseBoolean(String.valueOf(posted.get("Enabled")));
            long cash = amount(posted.get("CashBalance")).longValue();
            String refused = !enabled ? null : cash < minimum ? String.format(text("AutoInvestMinimum"), minimum)
                    : cash % increment != 0 ? String.format(text("AutoInvestIncrement"), increment) : null;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("IsSuccessful", refused == null);
            result.put("Status", refused == null ? "Success" : "FormValidationFailed");
            result.put("Message", refused == null ? text("Saved") : refused);
            if (refused == null) {
                settings.put("Enabled", enabled);
                settings.put("CashBalance", String.valueOf(cash));
                settings.put("Suspended", Boolean.parseBoolean(String.valueOf(posted.get("Suspended"))));
                settings.put("SuspendEndDate", posted.get("SuspendEndDate"));
            } else {
                result.put("Reasons", List.of(Map.of("Key", "CashBalance", "Message", refused)));
            }
            return result;
        }
        Map<String, Object> enabled = listItem("InvestmentsAutoInvestSettingsEnableAutoInvestCheckbox", null, null, line(text("AutoInvestEnable"), null));
        enabled.put("InputValueField", "Enabled");
        enabled.put("Input", Map.of("Title", text("AutoInvestEnable"), "Checkbox", Map.of("Checked", Boolean.TRUE.equals(settings.get("Enabled")))));
        Map<String, Object> suspended = listItem("InvestmentsAutoInvestSettingsIsSuspendedCheckbox", null, null, line(text("AutoInvestSuspended"), null));
        suspended.put("InputValueField", "Suspended");
        suspended.put("Input", Map.of("Checkbox", Map.of("Checked", Boolean.TRUE.equals(settings.get("Suspended")))));
        Map<String, Object> cash = input("InvestmentsAutoInvestSettingsCashBalance", "CashBalance", text("AutoInvestCash"), null,
                amount(settings.get("CashBalance")).toBigInteger().toString());
        ((Map<String, Object>) ((Map<String, Object>) cash.get("Input")).get("TextField")).put("Increment", increment);
        cash.put("Lines", List.of(line(text("AutoInvestCash"), null), line(String.format(text("AutoInvestCashHelp"), minimum, increment), null)));
        Map<String, Object> date = listItem("InvestmentsAutoInvestSettingsSuspendEndDate", null, null, line(text("AutoInvestSuspendEnd"), null));
        date.put("InputValueField", "SuspendEndDate");
        date.put("Input", Map.of("DatePicker", settings.get("SuspendEndDate") == null ? Map.of() : Map.of("DefaultValue", settings.get("SuspendEndDate"))));
        return screen("InvestmentsAutoInvestSettings", text("Settings"), List.of(list("InvestmentsAutoInvestSettings", null, List.of(
                listItem("InvestmentsAutoInvestSettingsText", null, null, line(text("AutoInvestSettingsText"), null)),
                listItem("InvestmentsAutoInvestSettingsThreshold", null, null, line(String.valueOf(minimum), null)),
                listItem("InvestmentsAutoInvestSettingsWarningMustBeGreater", null, null, line(String.format(text("AutoInvestMinimum"), minimum), null)),
                listItem("InvestmentsAutoInvestSettingsWarningMustBeIncrement", null, null, line(String.format(text("AutoInvestIncrement"), increment), null)),
                listItem("InvestmentsAutoInvestMoreInfoLink", root + "autoinvest/learnmore", text("LearnMore"), line(null, text("LearnMore"))),
                listItem("InvestmentsAutoInvestSettingsSuspendedUntil", null, null, line(text("AutoInvestSuspendedUntil"), null)),
                listItem("InvestmentsAutoInvestSettingsEditSuspendEndDateLink", null, null, line(text("AutoInvestEditDate"), null)),
                listItem("InvestmentsAutoInvestSettingsWarningSuspendEndDateMustBeInFuture", null, null, line(text("AutoInvestDateInPast"), null)),
                listItem("InvestmentsAutoInvestSettingsWarningSuspendEndDateMustBeNotLonger", null, null, line(text("AutoInvestDateTooFar"), null)),
                listItem("InvestmentsAutoInvestSettingsMaxSuspensionPeriodValue", null, null, line(String.valueOf(settings.get("MaxSuspensionDays")), null)),
                enabled, cash, suspended, date))), text("Save"), root + "autoinvest/settings");
    }

    /**
     * A one-time auto-invest change or suspend, of the buy side (the cash balance kept, over which cash is invested)
     * or the sell side (the cash balance under which funds are sold). GET: the form (a change's threshold with its
     * minimum, increment and warnings; a suspend's end date, the longest suspension from today); POST: a change over the
     * minimum, on the increment and unlike the kept one is kept, a suspend suspends that side until the posted end date;
     * both answered with the message the app shows.
     */
    @SuppressWarnings("unchecked")
    private Object autoInvestChange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean change = path.contains("/change/");
        boolean sell = path.endsWith("/sell");
        String content = "InvestmentsOneTimeTransfer" + (sell ? "Sell" : "Buy") + "AutoInvest" + (change ? "Change" : "Suspend") + "Form";
        String key = "autoinvest/" + (change ? "change/" : "suspend/") + (sell ? "sell" : "buy");
        Map<String, Object> settings = (Map<String, Object>) investments(exchange).get("AutoInvest");
        String threshold = sell ? "SellThreshold" : "CashBalance";
        long minimum = ((Number) settings.get("Minimum")).longValue();
        long increment = ((Number) settings.get("Increment")).longValue();
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, Object> posted = posted(exchange);
            long amount = amount(posted.get("ThresholdAmount")).longValue();
            String refused = !change ? null : amount < minimum ? String.format(text("AutoInvestMinimum"), minimum)
                    : amount % increment != 0 ? String.format(text("AutoInvestIncrement"), increment)
                    : amount == amount(settings.get(threshold)).longValue() ? text("AutoInvestMustChange") : null;
            if (refused == null) {
                settings.put(change ? threshold : sell ? "SellSuspended" : "Suspended", change ? String.valueOf(amount) : true);
                if (!change) {
                    settings.put(sell ? "SellSuspendEndDate" : "SuspendEndDate", posted.get("SuspendEndDate"));
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("IsSuccessful", refused == null);
            result.put("Status", refused == null ? "Success" : "FormValidationFailed");
            result.put("Message", refused == null ? text(change ? "Saved" : "AutoInvestSuspendedNow") : refused);
            if (refused != null) {
                result.put("Reasons", List.of(Map.of("Key", "ThresholdAmount", "Message", refused)));
            }
            return result;
        }
        List<Object> items = new ArrayList<>(List.of(
                listItem(content + "Desc", null, null, line(text(key + "/desc"), null)),
                listItem("InvestmentsOneTimeTransferAutoInvestHowItWorksLink", root + "autoinvest/learnmore", text("LearnMore"), line(null, text("LearnMore")))));
        if (change) {
            String kept = amount(settings.get(threshold)).toBigInteger().toString();
            Map<String, Object> amount = input(content + "ThresholdAmount", "ThresholdAmount", text("AutoInvestCash"), null, kept);
            ((Map<String, Object>) ((Map<String, Object>) amount.get("Input")).get("TextField")).putAll(Map.of("MinValue", minimum, "Increment", increment));
            amount.put("Lines", List.of(line(String.format(text("AutoInvestCashHelp"), minimum, increment), null)));
            items.addAll(List.of(amount,
                    listItem(content + "HelpExample", null, null, line(text(key + "/example"), null)),
                    listItem(content + "ThresholdAmountWarningMustBeGreater", null, null, line(String.format(text("AutoInvestMinimum"), minimum), null)),
                    listItem(content + "ThresholdAmountWarningMustBeIncrement", null, null, line(String.format(text("AutoInvestIncrement"), increment), null)),
                    listItem(content + "ThresholdAmountWarningMustChange", null, null, line(text("AutoInvestMustChange"), null))));
        } else {
            Map<String, Object> until = listItem(content + "SuspendEndDate", null, null, line(text("AutoInvestSuspendEnd"), null));
            until.put("InputValueField", "SuspendEndDate");
            until.put("Input", Map.of("DatePicker", Map.of("DefaultValue",
                    LocalDate.now().plusDays(((Number) settings.get("MaxSuspensionDays")).longValue()).toString())));
            items.add(until);
        }
        return screen(content, text(key), List.of(list(content, text(key), items)), text(change ? "Save" : "Suspend"), root + key);
    }

    // ---- plumbing ----

    private String kind(HttpExchange exchange, String below) {
        String path = exchange.getRequestURI().getPath();
        String kind = path.substring(path.indexOf(below) + below.length());
        if (!KINDS.containsKey(kind)) {
            throw new IllegalArgumentException("no such investments form: " + kind);
        }
        return kind;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> posted(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return body.isBlank() ? Map.of() : (Map<String, Object>) Json.parse(body);
    }
}
