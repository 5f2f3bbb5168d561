/*
 * The stand-in server's answers for the brokerage account (part of the stand-in server, see StandInServer), on the BFF:
 * the account overview, the positions (holdings and portfolio breakdown), the performance per date range, the activities
 * (filtered and paged by the request's query), the instruments' details, history charts and purchasing power, the
 * explore lists, and the buy order's validation and placing. All computed from the user's "Brokerage" entry of data.json
 * (account number, cash, positions, activities) and the file's "Instruments" (price, prior close, statistics, closing
 * prices by date); a placed buy adds to the position, lowers the cash and adds an activity, kept for the server's run.
 * Texts of refusals come from the file's BrokerageTexts. Also adds the brokerage card to the investments dashboard.
 */
package com.belsavik.mobilebenefits.stubserver;

import static com.belsavik.mobilebenefits.stubserver.StandInServer.line;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.list;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.listItem;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BrokerageAnswers {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Each DateRange the app asks for, as the months it reaches back from the instruments' last price (0: all). */
    private static final Map<String, Integer> RANGES = Map.of("OneWeek", -7, "OneMonth", 1, "ThreeMonths", 3,
            "OneYear", 12, "ThreeYears", 36, "All", 0);

    private final StandInServer server;

    BrokerageAnswers(StandInServer server) {
        this.server = server;
        String bff = server.path("BFFApiUri") + "api/";
        server.route(bff + "brokerage/overview", exchange -> overview(brokerage(exchange)));
        server.route(bff + "brokerage/positions", exchange -> positions(brokerage(exchange)));
        server.route(bff + "brokerage/performance", this::performance);
        server.route(bff + "brokerage/activities", this::activities);
        server.route(bff + "instruments/detail", this::detail);
        server.route(bff + "instruments/historychart", this::historyChart);
        server.route(bff + "instruments/purchasingpower", this::purchasingPower);
        server.route(bff + "explore/predictive", this::predictive);
        server.route(bff + "explore/search", this::search);
        server.route(bff + "activity/buy/validate", exchange -> buy(exchange, false));
        server.route(bff + "activity/buy", exchange -> buy(exchange, true));
    }

    // ---- data ----

    @SuppressWarnings("unchecked")
    private Map<String, Object> brokerage(HttpExchange exchange) {
        Map<String, Object> brokerage = (Map<String, Object>) server.user(exchange, server.readData()).get("Brokerage");
        if (brokerage == null) {
            throw new IllegalArgumentException("no brokerage account");
        }
        return brokerage;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> entries(Map<String, Object> map, String key) {
        return (List<Map<String, Object>>) (List<?>) map.get(key);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> instrument(String symbol) {
        for (Map<String, Object> each : entries(server.readData(), "Instruments")) {
            if (String.valueOf(each.get("Symbol")).equalsIgnoreCase(symbol)) {
                return each;
            }
        }
        throw new IllegalArgumentException("unknown instrument " + symbol);
    }

    @SuppressWarnings("unchecked")
    private String text(String key) {
        return String.valueOf(((Map<String, Object>) server.readData().get("BrokerageTexts")).get(key));
    }

    private static BigDecimal number(Object value) {
        return value == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value));
    }

    private static double money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The instrument's closing prices by date, oldest first. */
    @SuppressWarnings("unchecked")
    private static List<Map.Entry<LocalDateTime, BigDecimal>> closes(Map<String, Object> instrument) {
        List<Map.Entry<LocalDateTime, BigDecimal>> closes = new ArrayList<>();
        ((Map<String, Object>) instrument.get("Closes")).forEach((date, price) ->
                closes.add(Map.entry(LocalDateTime.parse(date, DATE), number(price))));
        closes.sort(Map.Entry.comparingByKey());
        return closes;
    }

    /** The first date a range shows, counted back from the last date. */
    private static LocalDateTime rangeStart(String range, LocalDateTime last) {
        Integer months = RANGES.get(range);
        if (months == null) {
            throw new IllegalArgumentException("unknown date range " + range);
        }
        return months == 0 ? LocalDateTime.MIN : months < 0 ? last.plusDays(months) : last.minusMonths(months);
    }

    private BigDecimal marketValue(Map<String, Object> position) {
        return number(position.get("Quantity")).multiply(number(instrument(String.valueOf(position.get("Symbol"))).get("Price")));
    }

    // ---- the account ----

    /** The account number and the five latest activities. */
    private Object overview(Map<String, Object> brokerage) {
        Map<String, Object> overview = new LinkedHashMap<>();
        overview.put("providerAccountNumber", brokerage.get("AccountNumber"));
        overview.put("recentTransactions", transactions(brokerage, Map.of("PageItems", "5")));
        return overview;
    }

    /**
     * A holding for each position (quantity, cost, and from the instrument's price and prior close its market value,
     * day's and total gain), and the breakdown: each position's and the cash's share of the account's value.
     */
    private Object positions(Map<String, Object> brokerage) {
        BigDecimal cash = number(brokerage.get("Cash"));
        BigDecimal total = cash;
        for (Map<String, Object> position : entries(brokerage, "Positions")) {
            total = total.add(marketValue(position));
        }
        List<Object> holdings = new ArrayList<>();
        List<Object> breakdown = new ArrayList<>();
        for (Map<String, Object> position : entries(brokerage, "Positions")) {
            Map<String, Object> instrument = instrument(String.valueOf(position.get("Symbol")));
            BigDecimal quantity = number(position.get("Quantity"));
            BigDecimal cost = number(position.get("CostBasis"));
            BigDecimal price = number(instrument.get("Price"));
            BigDecimal priorClose = number(instrument.get("PriorClose"));
            BigDecimal value = marketValue(position);
            Map<String, Object> holding = new LinkedHashMap<>();
            holding.put("symbol", instrument.get("Symbol"));
            holding.put("name", instrument.get("Name"));
            holding.put("side", "Long");
            holding.put("openQuantity", quantity.doubleValue());
            holding.put("costBasis", money(cost));
            holding.put("marketValue", money(value));
            holding.put("priorClose", priorClose.doubleValue());
            holding.put("availableForTradingQuantity", quantity.doubleValue());
            holding.put("averagePrice", money(cost.divide(quantity, 8, RoundingMode.HALF_UP)));
            holding.put("marketPrice", price.doubleValue());
            holding.put("unrealizedPl", money(value.subtract(cost)));
            holding.put("unrealizedDayPl", money(quantity.multiply(price.subtract(priorClose))));
            holding.put("unrealizedDayPlPercent", money(price.subtract(priorClose).multiply(BigDecimal.valueOf(100)).divide(priorClose, 8, RoundingMode.HALF_UP)));
            holding.put("openPrice", number(instrument.get("Open")).doubleValue());
            holdings.add(holding);
            breakdown.add(share(instrument.get("Symbol"), instrument.get("Name"), value, total));
        }
        breakdown.add(share(null, text("Cash"), cash, total));
        Map<String, Object> positions = new LinkedHashMap<>();
        positions.put("holdings", holdings);
        positions.put("portfolioBreakdown", breakdown);
        return positions;
    }

    private static Map<String, Object> share(Object symbol, Object name, BigDecimal value, BigDecimal total) {
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("symbol", symbol);
        share.put("name", name);
        share.put("marketValue", money(value));
        share.put("percentAgainstAccount", total.signum() == 0 ? 0.0
                : money(value.multiply(BigDecimal.valueOf(100)).divide(total, 8, RoundingMode.HALF_UP)));
        return share;
    }

    /**
     * The account's value (cash and positions at each date's closing prices) at each date of the range (query
     * DateRange), latest first (the app heads the card with the first), the change since the date before, and today's
     * change (price against prior close).
     */
    private Object performance(HttpExchange exchange) {
        Map<String, Object> brokerage = brokerage(exchange);
        String range = query(exchange).get("DateRange");
        List<Map<String, Object>> positions = entries(brokerage, "Positions");
        Map<LocalDateTime, BigDecimal> equity = new java.util.TreeMap<>();
        BigDecimal today = BigDecimal.ZERO;
        for (Map<String, Object> position : positions) {
            Map<String, Object> instrument = instrument(String.valueOf(position.get("Symbol")));
            BigDecimal quantity = number(position.get("Quantity"));
            today = today.add(quantity.multiply(number(instrument.get("Price")).subtract(number(instrument.get("PriorClose")))));
            for (Map.Entry<LocalDateTime, BigDecimal> close : closes(instrument)) {
                equity.merge(close.getKey(), quantity.multiply(close.getValue()), BigDecimal::add);
            }
        }
        List<Object> points = new ArrayList<>();
        if (!equity.isEmpty()) {
            LocalDateTime start = rangeStart(range, ((java.util.TreeMap<LocalDateTime, BigDecimal>) equity).lastKey());
            BigDecimal previous = null;
            for (Map.Entry<LocalDateTime, BigDecimal> each : equity.entrySet()) {
                BigDecimal value = each.getValue().add(number(brokerage.get("Cash")));
                if (!each.getKey().isBefore(start)) {
                    Map<String, Object> point = new LinkedHashMap<>();
                    point.put("date", DATE.format(each.getKey()));
                    point.put("equity", money(value));
                    point.put("unrealizedDayPL", previous == null ? 0.0 : money(value.subtract(previous)));
                    points.add(point);
                }
                previous = value;
            }
        } else {
            rangeStart(range, LocalDateTime.now());
        }
        java.util.Collections.reverse(points);
        Map<String, Object> performance = new LinkedHashMap<>();
        performance.put("todayChangeInCurrency", money(today));
        performance.put("performanceDataPoints", points);
        return performance;
    }

    /** The activities the query lets through (see transactions). */
    private Object activities(HttpExchange exchange) {
        return transactions(brokerage(exchange), query(exchange));
    }

    /**
     * The account's activities from FromDateTime on and before ToDateTime and PageOffset, of the OrderStatus, the
     * FinancialTransactionType and the Instruments (symbols, comma-separated) asked, by date in DateOrder (latest
     * first unless Ascending), at most PageItems of them.
     */
    private List<Object> transactions(Map<String, Object> brokerage, Map<String, String> query) {
        LocalDateTime from = query.containsKey("FromDateTime") ? LocalDateTime.parse(query.get("FromDateTime"), DATE) : null;
        LocalDateTime to = query.containsKey("ToDateTime") ? LocalDateTime.parse(query.get("ToDateTime"), DATE) : null;
        LocalDateTime offset = query.containsKey("PageOffset") ? LocalDateTime.parse(query.get("PageOffset"), DATE) : null;
        List<String> symbols = query.containsKey("Instruments") ? Arrays.asList(query.get("Instruments").toUpperCase().split(",")) : null;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> activity : entries(brokerage, "Activities")) {
            LocalDateTime date = LocalDateTime.parse(String.valueOf(activity.get("Date")), DATE);
            if ((from == null || !date.isBefore(from)) && (to == null || date.isBefore(to)) && (offset == null || date.isBefore(offset))
                    && (!query.containsKey("OrderStatus") || query.get("OrderStatus").equals(activity.get("Status")))
                    && (!query.containsKey("FinancialTransactionType") || query.get("FinancialTransactionType").equals(activity.get("Type")))
                    && (symbols == null || symbols.contains(String.valueOf(activity.get("Symbol")).toUpperCase()))) {
                found.add(activity);
            }
        }
        Comparator<Map<String, Object>> byDate = Comparator.comparing(activity -> String.valueOf(activity.get("Date")));
        found.sort("Ascending".equals(query.get("DateOrder")) ? byDate : byDate.reversed());
        int limit = query.containsKey("PageItems") ? Integer.parseInt(query.get("PageItems")) : found.size();
        List<Object> transactions = new ArrayList<>();
        for (Map<String, Object> activity : found.subList(0, Math.min(limit, found.size()))) {
            transactions.add(transaction(activity));
        }
        return transactions;
    }

    /** One activity as the app's AccountTransaction: amounts, the message of its type and its steps. */
    private Map<String, Object> transaction(Map<String, Object> activity) {
        Map<String, Object> instrument = instrument(String.valueOf(activity.get("Symbol")));
        BigDecimal amount = number(activity.get("Amount"));
        BigDecimal quantity = number(activity.get("Quantity"));
        boolean filled = "Filled".equals(activity.get("Status")) || "Completed".equals(activity.get("Status"));
        String message = String.format(text(String.valueOf(activity.get("Type"))), HsaAnswers.money(amount), instrument.get("Symbol"));
        Map<String, Object> transaction = new LinkedHashMap<>();
        transaction.put("title", instrument.get("Name"));
        transaction.put("instrumentSymbol", instrument.get("Symbol"));
        transaction.put("name", instrument.get("Name"));
        transaction.put("requestedAmount", money(amount));
        transaction.put("requestedQuantity", quantity.doubleValue());
        transaction.put("filledAmount", filled ? money(amount) : 0.0);
        transaction.put("filledQuantity", filled ? quantity.doubleValue() : 0.0);
        transaction.put("status", activity.get("Status"));
        transaction.put("orderValueRequestType", "CashAmount");
        transaction.put("type", activity.get("Type"));
        transaction.put("displayMessage", message);
        transaction.put("filledQuantityMessage", filled ? String.format(text("FilledQuantity"), quantity.stripTrailingZeros().toPlainString()) : null);
        transaction.put("transactionDate", activity.get("Date"));
        transaction.put("symbolImageURL", null);
        transaction.put("transactions", List.of(Map.of("displayMessage", message, "transactionDate", activity.get("Date"))));
        return transaction;
    }

    // ---- instruments ----

    /** The instrument of the query's Symbol: about, statistics, today's change and whether it can be bought. */
    private Object detail(HttpExchange exchange) {
        brokerage(exchange);
        Map<String, Object> instrument = instrument(query(exchange).get("Symbol"));
        BigDecimal price = number(instrument.get("Price"));
        BigDecimal priorClose = number(instrument.get("PriorClose"));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("name", instrument.get("Name"));
        detail.put("description", instrument.get("Description"));
        detail.put("image", null);
        detail.put("sector", instrument.get("Sector"));
        detail.put("close", priorClose.doubleValue());
        detail.put("priorClose", priorClose.doubleValue());
        detail.put("openPrice", number(instrument.get("Open")).doubleValue());
        detail.put("fiftyTwoWeekLow", number(instrument.get("Low52")).doubleValue());
        detail.put("fiftyTwoWeekHigh", number(instrument.get("High52")).doubleValue());
        detail.put("dividendYield", number(instrument.get("DividendYield")).doubleValue());
        detail.put("peRatio", number(instrument.get("PeRatio")).doubleValue());
        detail.put("volume", number(instrument.get("Volume")).doubleValue());
        detail.put("lastTradePrice", price.doubleValue());
        detail.put("todayChangeInCurrency", money(price.subtract(priorClose)));
        detail.put("todayChangeInPercent", money(price.subtract(priorClose).multiply(BigDecimal.valueOf(100)).divide(priorClose, 8, RoundingMode.HALF_UP)));
        detail.put("transactionRestriction", "Active".equals(instrument.get("Status")) ? "None" : "UnavailableForPurchase");
        return detail;
    }

    /** The closing prices of the instrument named by the Symbol header within the DateRange header's range, latest first. */
    private Object historyChart(HttpExchange exchange) {
        brokerage(exchange);
        Map<String, Object> instrument = instrument(exchange.getRequestHeaders().getFirst("Symbol"));
        List<Map.Entry<LocalDateTime, BigDecimal>> closes = closes(instrument);
        LocalDateTime start = rangeStart(exchange.getRequestHeaders().getFirst("DateRange"), closes.get(closes.size() - 1).getKey());
        List<Object> points = new ArrayList<>();
        BigDecimal previous = null;
        String first = null;
        for (Map.Entry<LocalDateTime, BigDecimal> close : closes) {
            if (!close.getKey().isBefore(start)) {
                first = first == null ? DATE.format(close.getKey()) : first;
                BigDecimal change = previous == null ? BigDecimal.ZERO : close.getValue().subtract(previous);
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("dataPoint", DATE.format(close.getKey()));
                point.put("openPrice", (previous == null ? close.getValue() : previous).doubleValue());
                point.put("closePrice", close.getValue().doubleValue());
                point.put("highPrice", close.getValue().max(previous == null ? close.getValue() : previous).doubleValue());
                point.put("lowPrice", close.getValue().min(previous == null ? close.getValue() : previous).doubleValue());
                point.put("volume", number(instrument.get("Volume")).intValue());
                point.put("changeInValueSincePreviousClose", money(change));
                point.put("changeInPercentSincePreviousClose", previous == null ? 0.0
                        : money(change.multiply(BigDecimal.valueOf(100)).divide(previous, 8, RoundingMode.HALF_UP)));
                points.add(point);
            }
            previous = close.getValue();
        }
        java.util.Collections.reverse(points);
        Map<String, Object> chart = new LinkedHashMap<>();
        chart.put("symbol", instrument.get("Symbol"));
        chart.put("dateStart", first);
        chart.put("dateEnd", DATE.format(closes.get(closes.size() - 1).getKey()));
        chart.put("chartingData", points);
        return chart;
    }

    /** The account's cash and the price of the query's Symbol. */
    private Object purchasingPower(HttpExchange exchange) {
        Map<String, Object> brokerage = brokerage(exchange);
        Map<String, Object> power = new LinkedHashMap<>();
        power.put("purchasingPower", money(number(brokerage.get("Cash"))));
        power.put("askPrice", number(instrument(query(exchange).get("Symbol")).get("Price")).doubleValue());
        return power;
    }

    /** The names of the instruments that can be searched. */
    private Object predictive(HttpExchange exchange) {
        brokerage(exchange);
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> instrument : entries(server.readData(), "Instruments")) {
            names.add(Map.of("displayString", instrument.get("Name")));
        }
        return names;
    }

    /** The instruments whose symbol or name holds the query's Query text (any case). */
    private Object search(HttpExchange exchange) {
        brokerage(exchange);
        String text = query(exchange).getOrDefault("Query", "").trim().toLowerCase();
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> instrument : entries(server.readData(), "Instruments")) {
            if (String.valueOf(instrument.get("Symbol")).toLowerCase().contains(text)
                    || String.valueOf(instrument.get("Name")).toLowerCase().contains(text)) {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("name", instrument.get("Name"));
                result.put("symbol", instrument.get("Symbol"));
                result.put("imageUrl", null);
                result.put("marketPrice", number(instrument.get("Price")).doubleValue());
                result.put("status", instrument.get("Status"));
                found.add(result);
            }
        }
        return found;
    }

    // ---- buying ----

    /**
     * The buy order of the body ({symbol, amountCash}): refused when the amount is under the minimum or over the cash,
     * or the instrument can't be bought, each with the file's message. Validation answers {isValid, validationErrors};
     * placing a valid order buys amount / price shares at the price (position and cost grow, cash goes down, a filled
     * Buy activity dated now is added) and answers its order number, or a 400 with the reasons.
     */
    @SuppressWarnings("unchecked")
    private Object buy(HttpExchange exchange, boolean place) throws IOException {
        Map<String, Object> brokerage = brokerage(exchange);
        Map<String, Object> order = (Map<String, Object>) Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> instrument = instrument(String.valueOf(order.get("symbol")));
        BigDecimal amount = number(order.get("amountCash"));
        BigDecimal cash = number(brokerage.get("Cash"));
        List<String> errors = new ArrayList<>();
        if (!"Active".equals(instrument.get("Status"))) {
            errors.add(text("NotPurchasable"));
        }
        if (amount.compareTo(number(server.readData().get("BrokerageMinimumPurchase"))) < 0) {
            errors.add(text("UnderMinimum"));
        }
        if (amount.compareTo(cash) > 0) {
            errors.add(String.format(text("OverPurchasingPower"), HsaAnswers.money(cash)));
        }
        if (!place) {
            return Map.of("isValid", errors.isEmpty(), "validationErrors", errors);
        }
        if (!errors.isEmpty()) {
            return new StandInServer.Reply(400, Map.of("validationErrors", errors));
        }
        BigDecimal quantity = amount.divide(number(instrument.get("Price")), 8, RoundingMode.HALF_UP);
        Map<String, Object> position = null;
        for (Map<String, Object> each : entries(brokerage, "Positions")) {
            if (String.valueOf(each.get("Symbol")).equalsIgnoreCase(String.valueOf(instrument.get("Symbol")))) {
                position = each;
            }
        }
        if (position == null) {
            position = new LinkedHashMap<>(Map.of("Symbol", instrument.get("Symbol"), "Quantity", "0", "CostBasis", "0"));
            entries(brokerage, "Positions").add(position);
        }
        position.put("Quantity", number(position.get("Quantity")).add(quantity).toPlainString());
        position.put("CostBasis", number(position.get("CostBasis")).add(amount).toPlainString());
        brokerage.put("Cash", cash.subtract(amount).toPlainString());
        List<Map<String, Object>> activities = entries(brokerage, "Activities");
        int orderId = 1000 + activities.size() + 1;
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("Id", orderId);
        activity.put("Symbol", instrument.get("Symbol"));
        activity.put("Type", "Buy");
        activity.put("Status", "Filled");
        activity.put("Amount", amount.toPlainString());
        activity.put("Quantity", quantity.toPlainString());
        activity.put("Date", DATE.format(LocalDateTime.now().withNano(0)));
        activities.add(activity);
        return Map.of("orderId", orderId, "providerOrderId", "O-" + orderId, "providerFundingId", "F-" + orderId);
    }

    // ---- the dashboard's card ----

    /**
     * The investments dashboard's brokerage card for a user with a brokerage account: the account's value (cash and
     * positions), its date, its number and the button that opens the brokerage screen; nothing for another user.
     */
    List<Object> dashboardCard(HttpExchange exchange) {
        Object entry = server.user(exchange, server.readData()).get("Brokerage");
        if (entry == null) {
            return List.of();
        }
        Map<String, Object> brokerage = brokerage(exchange);
        BigDecimal total = number(brokerage.get("Cash"));
        for (Map<String, Object> position : entries(brokerage, "Positions")) {
            total = total.add(marketValue(position));
        }
        return List.of(list("InvestmentsDashboardBrokerage", text("Title"), List.of(
                listItem("InvestmentsDashboardBrokerageBalance", null, null, line(null, HsaAnswers.money(total))),
                listItem("InvestmentsDashboardBrokerageBalanceAsOfDate", null, null, line(null, brokerage.get("AsOfDate"))),
                listItem("InvestmentsDashboardBrokerageAccountNumber", null, null, line(null, brokerage.get("AccountNumber"))),
                listItem("BrokerageManage", null, null, line(text("Manage"), null)))));
    }
}
