/*
 * The stand-in server's answers for filing expenses and their receipts (part of the stand-in server, stubs/server).
 * Under <ConsumerServiceUri>, with the user's access token: GET reimburse, the reimburse options (new expense, claims
 * needing receipts) and the user's filed expenses; GET expenses/new, the expense form of the file's ExpenseForm; POST
 * expenses, the form: checked, kept as a new expense of the user, answered with the addresses its receipts and its
 * finalization go to; POST expenses/ID/receipts, one receipt (the body, named by the lh1-filename header), kept with
 * the expense; POST expenses/ID/finalize, the expense filed; GET expenses/ID, one expense, with its delete menu item;
 * POST expenses/ID/delete, the expense removed; GET claims/receipts, the user's Claims still needing a receipt; GET
 * claims/ID, the receipt form of a claim; POST claims/ID, that form; POST claims/ID/receipts, a receipt, after which the
 * claim no longer needs one. The receipt item of the expense form takes the sources of the file's ExpenseSources, that of
 * a claim's form those of ClaimSources. GET receiptorganizer, the receipt organizer: the user's StoredReceipts, one list
 * a Section; GET receiptorganizer/ID, one stored receipt's picture (a PNG of its Color).
 */
package com.belsavik.mobilebenefits.stubserver;

import static com.belsavik.mobilebenefits.stubserver.StandInServer.list;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.listItem;
import static com.belsavik.mobilebenefits.stubserver.StandInServer.textLine;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class ExpenseAnswers {
    private final StandInServer server;
    private final String home;
    /** How many expenses were filed in this run: the next one's number. */
    private int filed;

    ExpenseAnswers(StandInServer server) {
        this.server = server;
        this.home = server.setting("ConsumerServiceUri");
        String root = server.path("ConsumerServiceUri");
        server.route(root + "reimburse", this::reimburse);
        server.route(root + "expenses/new", exchange -> expenseForm());
        server.route(root + "expenses", this::fileExpense);
        server.routeBelow(root + "expenses/", this::expense);
        server.route(root + "claims/receipts", this::claimsNeedingReceipts);
        server.routeBelow(root + "claims/", this::claim);
        server.route(root + "receiptorganizer", this::receiptOrganizer);
        server.routeBelow(root + "receiptorganizer/", this::storedReceipt);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> texts() {
        return (Map<String, Object>) server.readData().get("ExpenseForm");
    }

    @SuppressWarnings("unchecked")
    static List<Object> entries(Map<String, Object> user, String key) {
        return (List<Object>) user.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** The reimburse options and a "FiledExpenses" list of the user's expenses (or its "NoExpenses" item). */
    @SuppressWarnings("unchecked")
    private Object reimburse(HttpExchange exchange) {
        Map<String, Object> user = server.user(exchange, server.readData());
        Map<String, Object> texts = texts();
        List<Object> expenses = new ArrayList<>();
        for (Object each : entries(user, "Expenses")) {
            Map<String, Object> expense = (Map<String, Object>) each;
            List<Object> receipts = (List<Object>) expense.get("Receipts");
            expenses.add(listItem("DashboardExpense", home + "expenses/" + expense.get("Id"), String.valueOf(expense.get("Category")),
                    textLine(expense.get("Category"), expense.get("Amount")), textLine(expense.get("Date"), expense.get("Status")),
                    textLine(receipts.size() + " " + texts.get("Receipts"), String.join(", ", receiptNames(receipts)))));
        }
        if (expenses.isEmpty()) {
            expenses.add(listItem("NoExpenses", null, null, textLine(texts.get("NoExpenses"), null)));
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "ReimburseMyself");
        screen.put("Title", texts.get("ReimburseTitle"));
        screen.put("Uri", home + "reimburse");
        screen.put("Lists", List.of(
                list("ReimburseOptions", texts.get("OptionsTitle"), List.of(
                        listItem("NewExpense", home + "expenses/new", String.valueOf(texts.get("Title")), textLine(texts.get("Title"), null)),
                        listItem("MessageCenterReceiptsNeeded", home + "claims/receipts", String.valueOf(texts.get("ClaimsTitle")),
                                textLine(texts.get("ClaimsTitle"), null)))),
                list("FiledExpenses", texts.get("ExpensesTitle"), expenses)));
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static List<String> receiptNames(List<Object> receipts) {
        List<String> names = new ArrayList<>();
        for (Object receipt : receipts) {
            names.add(String.valueOf(((Map<String, Object>) receipt).get("Name")));
        }
        return names;
    }

    /** The expense form: date, category (the file's categories), amount, the receipt item, and a Submit action. */
    @SuppressWarnings("unchecked")
    private Object expenseForm() {
        Map<String, Object> texts = texts();
        List<Object> categories = new ArrayList<>();
        for (Object name : (List<Object>) texts.get("Categories")) {
            categories.add(Map.of("Name", name, "Data", name));
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "DashboardExpenseForm");
        screen.put("Title", texts.get("Title"));
        screen.put("Uri", home + "expenses/new");
        screen.put("Lists", List.of(list("DashboardExpenseFormDetails", null, List.of(
                input("DashboardExpenseFormDateOfService", "DateOfService", texts.get("DateLabel"), "InputDatePicker",
                        "DatePicker", Map.of()),
                input("DashboardExpenseFormCategory", "Category", texts.get("CategoryLabel"), "InputChooser",
                        "Chooser", Map.of("ValueSet", Map.of("Values", categories))),
                input("DashboardExpenseFormAmount", "Amount", texts.get("AmountLabel"), null,
                        "TextField", Map.of("Format", "Currency", "Hint", texts.get("AmountLabel"), "MaxLength", 12)),
                receiptItem(texts, "ExpenseSources")))));
        screen.put("Actions", List.of(Map.of("Name", texts.get("Submit"), "Behavior", "Submit", "Uri", home + "expenses")));
        return screen;
    }

    private static Map<String, Object> input(String content, String field, Object title, String onClick, String kind,
                                             Map<String, Object> value) {
        Map<String, Object> item = listItem(content, null, null, textLine(title, null));
        item.put("OnClick", onClick);
        item.put("InputValueField", field);
        Map<String, Object> input = new LinkedHashMap<>();
        input.put("Title", title);
        input.put("Required", true);
        input.put("Disabled", false);
        input.put(kind, value);
        item.put("Input", input);
        return item;
    }

    /** The receipt item: its file input takes files of the texts' sources (key) up to the file's MaxFileSize. */
    static Map<String, Object> receiptItem(Map<String, Object> texts, String sources) {
        Map<String, Object> add = textLine(texts.get("ReceiptLabel"), null);
        add.put("ValueImageTag", "Add");
        Map<String, Object> item = listItem("DashboardExpenseFormHasAttachedReceipt", null, null, add);
        item.put("OnClick", "AddLinkedResource");
        Map<String, Object> resource = new LinkedHashMap<>();
        resource.put("AllowedDataSources", texts.get(sources));
        resource.put("AllowedMimeTypes", List.of("image/jpeg", "image/png", "application/pdf"));
        resource.put("MaximalFileSize", texts.get("MaxFileSize"));
        resource.put("FileSizeErrorMessage", texts.get("FileSizeError"));
        resource.put("FileUploadGenericErrorMessage", texts.get("FileError"));
        item.put("Input", Map.of("Title", texts.get("ReceiptLabel"), "Required", false, "Disabled", false, "LinkedResource", resource));
        return item;
    }

    /**
     * POST expenses: the form's date, category and amount; an amount that is no positive number fails the form's
     * validation; otherwise the expense is kept (pending until finalized) and the answer names its receipts' and its
     * finalization's addresses, and links back to the reimburse screen.
     */
    @SuppressWarnings("unchecked")
    private Object fileExpense(HttpExchange exchange) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        Map<String, Object> form = (Map<String, Object>) Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> texts = texts();
        double amount;
        try {
            amount = Double.parseDouble(String.valueOf(form.get("Amount")).replace("$", "").replace(",", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Map.of("IsSuccessful", false, "Status", "FormValidationFailed",
                    "Reasons", List.of(Map.of("Key", "Amount", "Message", texts.get("AmountError"))));
        }
        List<Object> expenses = entries(user, "Expenses");
        String id = "e-" + (++filed);
        Map<String, Object> expense = new LinkedHashMap<>();
        expense.put("Id", id);
        expense.put("Date", form.get("DateOfService"));
        expense.put("Category", form.get("Category"));
        expense.put("Amount", String.format("$%,.2f", amount));
        expense.put("Status", texts.get("Pending"));
        expense.put("Receipts", new ArrayList<>());
        expenses.add(expense);
        Map<String, Object> answer = success(texts.get("Filed"), home + "reimburse", texts.get("ReimburseTitle"));
        answer.put("LinkedResourceUri", home + "expenses/" + id + "/receipts");
        answer.put("FinalizeUri", home + "expenses/" + id + "/finalize");
        return answer;
    }

    /** Below expenses/: GET ID, POST ID/receipts, ID/finalize, ID/delete. */
    @SuppressWarnings("unchecked")
    private Object expense(HttpExchange exchange) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        String[] rest = exchange.getRequestURI().getPath().substring(server.path("ConsumerServiceUri").length() + "expenses/".length()).split("/");
        Map<String, Object> expense = null;
        for (Object each : entries(user, "Expenses")) {
            if (rest[0].equals(((Map<String, Object>) each).get("Id"))) {
                expense = (Map<String, Object>) each;
            }
        }
        if (expense == null) {
            return new StandInServer.Reply(404, Map.of("Message", "no expense " + rest[0]));
        }
        Map<String, Object> texts = texts();
        String action = rest.length > 1 ? rest[1] : "";
        switch (action) {
            case "receipts":
                return receipt(exchange, (List<Object>) expense.get("Receipts"));
            case "finalize":
                expense.put("Status", texts.get("Submitted"));
                return success(null, null, null);
            case "delete":
                entries(user, "Expenses").remove(expense);
                return success(texts.get("Deleted"), home + "reimburse", texts.get("ReimburseTitle"));
            default:
                Map<String, Object> screen = new LinkedHashMap<>();
                screen.put("Content", "DashboardExpense");
                screen.put("Title", expense.get("Category"));
                screen.put("Uri", home + "expenses/" + expense.get("Id"));
                screen.put("Lists", List.of(list("DashboardExpenseDetails", null, List.of(listItem("DashboardExpenseDetail", null, null,
                        textLine(expense.get("Category"), expense.get("Amount")), textLine(expense.get("Date"), expense.get("Status")))))));
                screen.put("MenuItems", List.of(Map.of("Behavior", "DeleteExpense", "Uri", home + "expenses/" + expense.get("Id") + "/delete")));
                return screen;
        }
    }

    /** One posted file: an empty body is refused; otherwise its name (lh1-filename), type and size are kept. */
    private Object receipt(HttpExchange exchange, List<Object> receipts) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length == 0) {
            return Map.of("IsSuccessful", false, "Message", texts().get("FileError"));
        }
        Map<String, Object> receipt = new LinkedHashMap<>();
        receipt.put("Name", exchange.getRequestHeaders().getFirst("lh1-filename"));
        receipt.put("ContentType", exchange.getRequestHeaders().getFirst("Content-Type"));
        receipt.put("Size", body.length);
        receipts.add(receipt);
        return success(null, null, null);
    }

    /** The user's Claims whose NeedsReceipt holds, each a "ClaimRequiringReceipt" item, or the "NoClaimsRequiringReceipts" item. */
    @SuppressWarnings("unchecked")
    private Object claimsNeedingReceipts(HttpExchange exchange) {
        Map<String, Object> user = server.user(exchange, server.readData());
        Map<String, Object> texts = texts();
        List<Object> items = new ArrayList<>();
        for (Object each : entries(user, "Claims")) {
            Map<String, Object> claim = (Map<String, Object>) each;
            if (Boolean.TRUE.equals(claim.get("NeedsReceipt"))) {
                items.add(listItem("ClaimRequiringReceipt", home + "claims/" + claim.get("Id"), String.valueOf(claim.get("Provider")),
                        textLine(claim.get("Provider"), null), textLine(claim.get("Date"), null), textLine(claim.get("Amount"), null)));
            }
        }
        if (items.isEmpty()) {
            items.add(listItem("NoClaimsRequiringReceipts", null, null, textLine(texts.get("NoClaims"), null)));
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "ClaimsRequiringReceipts");
        screen.put("Title", texts.get("ClaimsTitle"));
        screen.put("Uri", home + "claims/receipts");
        screen.put("Lists", List.of(list("ClaimsRequiringReceipts", null, items)));
        return screen;
    }

    /** Below claims/: GET ID, the claim's receipt form; POST ID, that form; POST ID/receipts, a receipt for it. */
    @SuppressWarnings("unchecked")
    private Object claim(HttpExchange exchange) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        String[] rest = exchange.getRequestURI().getPath().substring(server.path("ConsumerServiceUri").length() + "claims/".length()).split("/");
        Map<String, Object> claim = null;
        for (Object each : entries(user, "Claims")) {
            if (rest[0].equals(((Map<String, Object>) each).get("Id"))) {
                claim = (Map<String, Object>) each;
            }
        }
        if (claim == null) {
            return new StandInServer.Reply(404, Map.of("Message", "no claim " + rest[0]));
        }
        Map<String, Object> texts = texts();
        String uri = home + "claims/" + claim.get("Id");
        if (rest.length > 1 && "receipts".equals(rest[1])) {
            Object answer = receipt(exchange, entries(claim, "Receipts"));
            if (Boolean.TRUE.equals(((Map<String, Object>) answer).get("IsSuccessful"))) {
                claim.put("NeedsReceipt", false);
            }
            return answer;
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, Object> answer = success(texts.get("ReceiptsSent"), home + "claims/receipts", texts.get("ClaimsTitle"));
            answer.put("LinkedResourceUri", uri + "/receipts");
            return answer;
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "ClaimsRequiringReceipts");
        screen.put("Title", claim.get("Provider"));
        screen.put("Uri", uri);
        screen.put("Lists", List.of(list("ClaimReceipt", null, List.of(
                listItem("ClaimDetail", null, null, textLine(claim.get("Provider"), claim.get("Amount")), textLine(claim.get("Date"), null)),
                receiptItem(texts, "ClaimSources")))));
        screen.put("Actions", List.of(Map.of("Name", texts.get("Submit"), "Behavior", "Submit", "Uri", uri)));
        return screen;
    }

    /**
     * The receipt organizer: the user's StoredReceipts, one list a Section (in the file's order), each receipt an item
     * whose address gives its picture, its first line its name, its "ContentType" line its type.
     */
    @SuppressWarnings("unchecked")
    private Object receiptOrganizer(HttpExchange exchange) {
        Map<String, Object> user = server.user(exchange, server.readData());
        Map<String, List<Object>> sections = new LinkedHashMap<>();
        for (Object each : entries(user, "StoredReceipts")) {
            Map<String, Object> receipt = (Map<String, Object>) each;
            Map<String, Object> item = listItem("ReceiptOrganizerReceipt", home + "receiptorganizer/" + receipt.get("Id"),
                    String.valueOf(receipt.get("Name")), textLine(receipt.get("Name"), null), textLine("ContentType", "image/png"));
            item.put("UriContentTypes", List.of(Map.of("MediaType", "image/png")));
            sections.computeIfAbsent(String.valueOf(receipt.get("Section")), k -> new ArrayList<>()).add(item);
        }
        List<Object> lists = new ArrayList<>();
        sections.forEach((section, items) -> lists.add(list("ReceiptOrganizerSection", section, items)));
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "ReceiptOrganizer");
        screen.put("Title", texts().get("OrganizerTitle"));
        screen.put("Uri", home + "receiptorganizer");
        screen.put("Lists", lists);
        return screen;
    }

    /** One stored receipt of the user: a PNG of its Color. */
    @SuppressWarnings("unchecked")
    private Object storedReceipt(HttpExchange exchange) throws IOException {
        Map<String, Object> user = server.user(exchange, server.readData());
        String id = exchange.getRequestURI().getPath().substring(server.path("ConsumerServiceUri").length() + "receiptorganizer/".length());
        for (Object each : entries(user, "StoredReceipts")) {
            Map<String, Object> receipt = (Map<String, Object>) each;
            if (id.equals(receipt.get("Id"))) {
                BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.decode(String.valueOf(receipt.get("Color"))));
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                graphics.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            }
        }
        return new StandInServer.Reply(404, Map.of("Message", "no receipt " + id));
    }

    static Map<String, Object> success(Object message, String link, Object title) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("IsSuccessful", true);
        answer.put("Message", message);
        if (link != null) {
            answer.put("Link", Map.of("Uri", link, "ScreenTitle", title));
        }
        return answer;
    }
}
