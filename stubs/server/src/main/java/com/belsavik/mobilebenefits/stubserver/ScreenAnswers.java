/*
 * The stand-in server's server-driven screens beyond home (part of the stand-in for the benefits backend, see
 * StandInServer): an account's dashboard (its actions and its expenses, a page at a time), the payees and the form
 * that adds one, the pay-a-provider screen, the bank accounts, the message-center items (the next reimbursement
 * among them), HTML pages, the quick-view charts and files (PDF). Each answer is computed from data.json and the request, for the
 * user of the request's access token; a payee a post adds is kept for the server's run.
 */
package com.belsavik.mobilebenefits.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belsavik.mobilebenefits.stubserver.StandInServer.line;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.list;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.listItem;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.screen;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.textLine;

final class ScreenAnswers {
    private final StandInServer server;
    /** The consumer root as the app has it (https://localhost:PORT/consumer/). */
    private final String home;

    ScreenAnswers(StandInServer server) {
        this.server = server;
        this.home = server.setting("ConsumerServiceUri");
        String root = server.path("ConsumerServiceUri");
        server.routeBelow(root + "accounts/", this::account);
        server.routeBelow(root + "payees/", this::payees);
        server.route(root + "payment", this::payment);
        server.routeBelow(root + "messages/", this::message);
        server.routeBelow(root + "html/", this::html);
        server.routeBelow(root + "charts/", this::chart);
        server.routeBelow(root + "files/", this::file);
    }

    /** The part of the request's path after the given part of the consumer root, split at '/'. */
    private String[] rest(HttpExchange exchange, String below) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.indexOf(below) + below.length()).split("/");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> texts(Map<String, Object> data) {
        return (Map<String, Object>) data.get("ScreenTexts");
    }

    /** The user's account of that id; an account of another user is an error. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> account(Map<String, Object> user, String id) {
        for (Object each : (List<Object>) user.getOrDefault("Accounts", List.of())) {
            if (id.equals(((Map<String, Object>) each).get("Id"))) {
                return (Map<String, Object>) each;
            }
        }
        throw new IllegalArgumentException("no account " + id + " for " + user.get("Username"));
    }

    /**
     * accounts/ID: the account's dashboard, a screen whose "DashboardActions" list holds the account's actions and
     * whose "DashboardExpenses" list its first page of expenses (a "NextPage" item loads the next), or, for an
     * account with none, a "DashboardExpensesEmpty" list. accounts/ID/expenses?page=N: that page, as a list.
     */
    @SuppressWarnings("unchecked")
    private Object account(HttpExchange exchange) {
        Map<String, Object> data = server.readData();
        String[] rest = rest(exchange, "accounts/");
        Map<String, Object> account = account(server.user(exchange, data), rest[0]);
        Map<String, Object> details = (Map<String, Object>) ((Map<String, Object>) data.get("AccountDetails")).get(rest[0]);
        Map<String, Object> texts = texts(data);
        List<Object> expenses = (List<Object>) details.getOrDefault("Expenses", List.of());
        if (rest.length > 1) {
            return expensePage(texts, rest[0], expenses, page(exchange));
        }
        List<Object> actions = new ArrayList<>();
        for (Object each : (List<Object>) details.getOrDefault("Actions", List.of())) {
            Map<String, Object> action = (Map<String, Object>) each;
            actions.add(listItem(String.valueOf(action.get("Content")), home + action.get("Path"),
                    String.valueOf(action.get("Name")), textLine(action.get("Name"), null)));
        }
        List<Object> lists = new ArrayList<>();
        lists.add(list("DashboardActions", null, actions));
        if (expenses.isEmpty()) {
            lists.add(list("DashboardExpensesEmpty", texts.get("ExpensesTitle"),
                    List.of(listItem("NoExpenses", null, null, textLine(texts.get("NoExpenses"), null)))));
        } else {
            lists.add(expensePage(texts, rest[0], expenses, 1));
        }
        return screen("Account", account.get("Name"), home + "accounts/" + rest[0], lists);
    }

    private static int page(HttpExchange exchange) {
        String query = exchange.getRequestURI().getQuery();
        return query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
    }

    /**
     * The "DashboardExpenses" list of one page of expenses, with a "NextPage" item when more follow (the app loads it
     * when tapped, or when the list is scrolled to its end).
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> expensePage(Map<String, Object> texts, String id, List<Object> expenses, int page) {
        int size = ((Number) texts.get("ExpensesPageSize")).intValue();
        List<Object> items = new ArrayList<>();
        for (Object each : expenses.subList(Math.min((page - 1) * size, expenses.size()), Math.min(page * size, expenses.size()))) {
            Map<String, Object> expense = (Map<String, Object>) each;
            items.add(listItem("DashboardExpense", null, null, textLine(expense.get("Provider"), expense.get("Amount")),
                    textLine(expense.get("Date") + " - " + expense.get("Status"), null)));
        }
        if (page * size < expenses.size()) {
            Map<String, Object> next = listItem("NextPage", home + "accounts/" + id + "/expenses?page=" + (page + 1), null,
                    textLine(texts.get("NextPage"), null));
            next.put("Style", "NextPage");
            next.put("OnClick", "NextPage");
            items.add(next);
        }
        return list("DashboardExpenses", texts.get("ExpensesTitle"), items);
    }

    /**
     * payment: the pay-a-provider screen, an item for each of the user's accounts that leads to its payees, and the
     * payment terms (an HTML page) and the fee schedule (a PDF file).
     */
    @SuppressWarnings("unchecked")
    private Object payment(HttpExchange exchange) {
        Map<String, Object> data = server.readData();
        Map<String, Object> texts = texts(data);
        List<Object> accounts = new ArrayList<>();
        for (Object each : (List<Object>) server.user(exchange, data).getOrDefault("Accounts", List.of())) {
            Map<String, Object> account = (Map<String, Object>) each;
            accounts.add(listItem("DashboardExpensePayFromAccountGoToPayees", home + "payees/" + account.get("Id"),
                    String.valueOf(texts.get("PayeesTitle")), textLine(account.get("Name"), account.get("Balance"))));
        }
        Map<String, Object> pdf = line(texts.get("FeeSchedule"), null);
        pdf.put("ValueImageTag", "Pdf");
        Map<String, Object> fees = listItem("FeeSchedule", home + "files/fee-schedule", String.valueOf(texts.get("FeeSchedule")), pdf);
        fees.put("OnClick", "DownloadFile");
        fees.put("UriContentTypes", List.of(Map.of("MediaType", "application/pdf")));
        List<Object> terms = List.of(listItem("ViewReadOnlyAgreement", home + "html/payment-terms",
                String.valueOf(texts.get("PaymentTerms")), textLine(texts.get("PaymentTerms"), null)), fees);
        return screen("SendPayment", texts.get("PaymentTitle"), home + "payment",
                List.of(list("PayFromAccount", texts.get("PayFromTitle"), accounts), list("PaymentTerms", null, terms)));
    }

    /**
     * payees/ACCOUNT: the user's payees ("PayeesList") and the action that adds one ("PayeesActions").
     * payees/ACCOUNT/new: GET gives the form that adds a payee (name and address, both required); POST (the form
     * as JSON) adds the payee, or answers FormValidationFailed with a reason for each field left empty and for a
     * name the user already pays; success links back to the payees.
     */
    @SuppressWarnings("unchecked")
    private Object payees(HttpExchange exchange) throws IOException {
        Map<String, Object> data = server.readData();
        Map<String, Object> user = server.user(exchange, data);
        Map<String, Object> texts = texts(data);
        String[] rest = rest(exchange, "payees/");
        account(user, rest[0]);
        String payeesUri = home + "payees/" + rest[0];
        Map<String, Object> all = (Map<String, Object>) data.get("Payees");
        List<Object> payees = (List<Object>) all.computeIfAbsent(String.valueOf(user.get("Username")), k -> new ArrayList<>());
        if (rest.length == 1) {
            List<Object> items = new ArrayList<>();
            for (Object each : payees) {
                Map<String, Object> payee = (Map<String, Object>) each;
                items.add(listItem("Payee", null, null, textLine(payee.get("Name"), null), textLine(payee.get("Address"), null)));
            }
            List<Object> add = List.of(listItem("AddPayee", payeesUri + "/new", String.valueOf(texts.get("AddPayee")),
                    textLine(texts.get("AddPayee"), null)));
            return screen("Payees", texts.get("PayeesTitle"), payeesUri,
                    List.of(list("PayeesActions", null, add), list("PayeesList", texts.get("PayeesTitle"), items)));
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            List<Object> fields = List.of(textField("PayeeName", texts.get("PayeeName")), textField("PayeeAddress", texts.get("PayeeAddress")));
            Map<String, Object> form = screen("AddPayeeForm", texts.get("AddPayee"), payeesUri + "/new",
                    List.of(list("AddPayeeFields", texts.get("AddPayee"), fields)));
            form.put("Actions", List.of(Map.of("Name", texts.get("AddPayee"), "Behavior", "Submit", "Uri", payeesUri + "/new")));
            return form;
        }
        Map<String, Object> posted = (Map<String, Object>) Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String name = String.valueOf(posted.getOrDefault("PayeeName", "")).trim();
        String address = String.valueOf(posted.getOrDefault("PayeeAddress", "")).trim();
        List<Object> reasons = new ArrayList<>();
        if (name.isEmpty() || "null".equals(name)) {
            reasons.add(reason("PayeeName", texts.get("PayeeNameMissing")));
        }
        for (Object each : payees) {
            if (name.equalsIgnoreCase(String.valueOf(((Map<String, Object>) each).get("Name")))) {
                reasons.add(reason("PayeeName", String.format(String.valueOf(texts.get("PayeeExists")), name)));
            }
        }
        if (address.isEmpty() || "null".equals(address)) {
            reasons.add(reason("PayeeAddress", texts.get("PayeeAddressMissing")));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        if (!reasons.isEmpty()) {
            result.put("IsSuccessful", false);
            result.put("Status", "FormValidationFailed");
            result.put("Reasons", reasons);
            return result;
        }
        payees.add(new LinkedHashMap<>(Map.of("Name", name, "Address", address)));
        result.put("IsSuccessful", true);
        result.put("Status", "Success");
        result.put("Message", String.format(String.valueOf(texts.get("PayeeAdded")), name));
        result.put("Link", Map.of("Uri", payeesUri, "ScreenTitle", texts.get("PayeesTitle"), "Content", "PayeesList"));
        return result;
    }

    private static Map<String, Object> textField(String field, Object title) {
        Map<String, Object> item = listItem(field, null, null, textLine(title, null));
        item.put("InputValueField", field);
        item.put("Input", Map.of("Required", true, "Disabled", false, "Title", title, "TextField",
                Map.of("Format", "Text", "AutocapitalizationType", "Words", "Hint", title, "MaxLength", 60)));
        return item;
    }

    private static Map<String, Object> reason(String key, Object message) {
        return Map.of("Key", key, "Level", "Error", "Message", message);
    }

    /**
     * messages/ID: the user's message-center item, by its Kind: the next reimbursement (a "MessageCenterMiddleScreen"
     * list of the reimbursements due, each leading to its account, and a view-more item), the bank accounts to
     * activate ("BankAccounts" and "BankAccountsActions"), or, for a message of no kind, its title and text.
     */
    @SuppressWarnings("unchecked")
    private Object message(HttpExchange exchange) {
        Map<String, Object> data = server.readData();
        Map<String, Object> user = server.user(exchange, data);
        Map<String, Object> texts = texts(data);
        String id = rest(exchange, "messages/")[0];
        Map<String, Object> message = null;
        for (Object each : (List<Object>) user.getOrDefault("Messages", List.of())) {
            if (id.equals(((Map<String, Object>) each).get("Id"))) {
                message = (Map<String, Object>) each;
            }
        }
        if (message == null) {
            throw new IllegalArgumentException("no message " + id);
        }
        String uri = home + "messages/" + id;
        if ("MessageCenterNextReimbursement".equals(message.get("Kind"))) {
            List<Object> items = new ArrayList<>();
            for (Object each : (List<Object>) message.get("Reimbursements")) {
                Map<String, Object> due = (Map<String, Object>) each;
                Map<String, Object> account = account(user, String.valueOf(due.get("Account")));
                items.add(listItem("MessageCenterMiddleScreenNextReimbursement", home + "accounts/" + account.get("Id"),
                        String.valueOf(account.get("Name")), textLine(account.get("Name"), due.get("Amount"))));
            }
            items.add(listItem("MessageCenterMiddleScreenViewMore", home + "html/reimbursements",
                    String.valueOf(texts.get("ViewMore")), textLine(texts.get("ViewMore"), null)));
            return screen("MessageCenterNextReimbursement", message.get("Title"), uri,
                    List.of(list("MessageCenterMiddleScreen", message.get("Text"), items)));
        }
        if ("MessageCenterActivateBankAccounts".equals(message.get("Kind"))) {
            List<Object> items = new ArrayList<>();
            for (Object each : (List<Object>) ((Map<String, Object>) data.get("BankAccounts")).getOrDefault(user.get("Username"), List.of())) {
                Map<String, Object> bank = (Map<String, Object>) each;
                items.add(listItem("BankAccount", null, null, textLine(bank.get("Name"), bank.get("Status"))));
            }
            List<Object> activate = List.of(listItem("ActivateBankAccount", home + "html/bank-activation",
                    String.valueOf(texts.get("ActivateBankAccount")), textLine(texts.get("ActivateBankAccount"), null)));
            return screen("BankAccounts", message.get("Title"), uri,
                    List.of(list("BankAccountsActions", null, activate), list("BankAccounts", message.get("Text"), items)));
        }
        return screen("MessageCenterMessage", message.get("Title"), uri,
                List.of(list("Message", null, List.of(listItem("MessageText", null, null, textLine(message.get("Text"), null))))));
    }

    /** html/NAME: the HTML page of that name in the file's HtmlPages, as a screen of one item holding its HTML. */
    @SuppressWarnings("unchecked")
    private Object html(HttpExchange exchange) {
        Map<String, Object> data = server.readData();
        server.user(exchange, data);
        String name = rest(exchange, "html/")[0];
        Map<String, Object> page = (Map<String, Object>) ((Map<String, Object>) data.get("HtmlPages")).get(name);
        if (page == null) {
            throw new IllegalArgumentException("no page " + name);
        }
        Map<String, Object> item = listItem("Html", null, null);
        item.put("HtmlContent", page.get("Html"));
        return screen(String.valueOf(page.get("Content")), page.get("Title"), home + "html/" + name, List.of(list("Html", null, List.of(item))));
    }

    /**
     * charts/NAME: the user's quick-view chart of that path, as the Chart the app shows: an HTML page that draws the
     * chart's points with Highcharts (highcharts.js and jquery.min.js, which the app takes from its assets); the
     * chart's title only without showTitle=false.
     */
    @SuppressWarnings("unchecked")
    private Object chart(HttpExchange exchange) {
        Map<String, Object> data = server.readData();
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> chart = null;
        for (Object each : (List<Object>) server.user(exchange, data).getOrDefault("Charts", List.of())) {
            if (path.endsWith("/" + ((Map<String, Object>) each).get("Path"))) {
                chart = (Map<String, Object>) each;
            }
        }
        if (chart == null) {
            throw new IllegalArgumentException("no chart " + path);
        }
        List<Object> points = new ArrayList<>();
        for (Object each : (List<Object>) chart.getOrDefault("Points", List.of())) {
            Map<String, Object> point = (Map<String, Object>) each;
            points.add(Map.of("name", point.get("Name"), "y", point.get("Value")));
        }
        boolean showTitle = !String.valueOf(exchange.getRequestURI().getQuery()).contains("showTitle=false");
        Map<String, Object> options = new LinkedHashMap<>();
        options.put("chart", Map.of("type", "PieChart".equals(chart.get("Type")) ? "pie" : "bar"));
        options.put("title", Map.of("text", showTitle ? chart.get("Title") : ""));
        options.put("subtitle", Map.of("text", chart.get("Subtitle")));
        options.put("series", List.of(Map.of("name", chart.get("Title"), "data", points)));
        String html = "<html><head><script src=\"jquery.min.js\"></script><script src=\"highcharts.js\"></script></head>"
                + "<body><div id=\"chart\"></div><script>$(function () { Highcharts.chart('chart', " + Json.write(options)
                + "); });</script></body></html>";
        return Map.of("HtmlTemplate", html);
    }

    /**
     * files/NAME: the file's Lines of that name in the file's Files, as a PDF of one page holding them.
     */
    @SuppressWarnings("unchecked")
    private Object file(HttpExchange exchange) {
        Map<String, Object> data = server.readData();
        server.user(exchange, data);
        String name = rest(exchange, "files/")[0];
        List<Object> lines = (List<Object>) ((Map<String, Object>) data.get("Files")).get(name);
        if (lines == null) {
            throw new IllegalArgumentException("no file " + name);
        }
        return pdf(lines);
    }

    /** A PDF of one page holding these lines of text. */
    static byte[] pdf(List<?> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 720 Td 18 TL");
        for (Object each : lines) {
            text.append(" (").append(String.valueOf(each).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") ' ");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
