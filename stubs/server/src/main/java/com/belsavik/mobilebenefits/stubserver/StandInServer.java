/*
 * The stand-in server: a small working replacement for the benefits backend, which can't be had. It serves HTTPS on
 * 127.0.0.1 with its own certificate for localhost (target/ssl/localhost.p12, made by make-keystore.sh), at the port of
 * the https://localhost:PORT base URLs in the app's src/main/assets/developer.json (the one place the address is
 * named), and keeps its data in stubs/server/data.json: read at the start and held in memory, each answer computed from
 * it when asked, and what a post changes kept for the server's run. Requests are answered one at a time.
 * Serves: GET <ConsumerServiceUri>StartupBundle, the product-instance startup bundle; GET <IdpServiceUri>, the login
 * (Basic username:password or lh1-mobile-credentials ticket:pin, checked against the file's Users), which answers a
 * login result with an IdP token; GET <AuthorizationServicesUri><tokens path segment> with that token as Bearer, which
 * answers the consumer access token as a bare JSON string; with that access token as Bearer, GET <ConsumerServiceUri>,
 * the user's home screen, GET <BFFApiUri>api/accounts/startupbundle, the post-login bundle, GET <ConsumerServiceUri>logo,
 * the user's branding logo (PNG), and GET <ConsumerServiceUri>resources, the post-login resources. Tokens live in memory
 * for the server's run. The answers of the other jobs stand in classes of their own beside this one, each registering its
 * routes from this constructor.
 * Run: java -cp stubs/server/target/classes com.belsavik.mobilebenefits.stubserver.StandInServer [REPO_ROOT [DATA_FILE]]
 */
package com.belsavik.mobilebenefits.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final Path file;
    /** The data file as read at the start; what a post changes is kept here for the server's run. */
    private final Map<String, Object> data;
    private final Map<String, String> settings;
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /** IdP tokens and consumer access tokens handed out in this run, each to the user's name. */
    private final Map<String, String> idpTokens = new ConcurrentHashMap<>();
    final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> fingerprintTokens = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private StandInServer(Path root, Path file) throws Exception {
        Path server = root.resolve("stubs/server");
        this.file = file;
        this.data = (Map<String, Object>) Json.parse(Files.readString(file, StandardCharsets.UTF_8));
        this.settings = developerSettings(root.resolve("src/main/assets/developer.json"));
        int port = port(settings);
        this.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.setHttpsConfigurator(new HttpsConfigurator(sslContext(server.resolve("target/ssl/localhost.p12"))));
        this.server.setExecutor(executor);
        route(path("ConsumerServiceUri") + "StartupBundle", exchange -> startupBundle());
        route(path("IdpServiceUri"), this::login);
        route(path("AuthorizationServicesUri") + tokensPath(), this::accessToken);
        route(path("ConsumerServiceUri"), this::homeScreen);
        route(path("ConsumerServiceUri") + "IdpFingerprintTokenAgreementForm", this::fingerprintAgreement);
        route(path("BFFApiUri") + "api/accounts/startupbundle", this::postLoginBundle);
        route(path("ConsumerServiceUri") + "logo", this::logo);
        route(path("ConsumerServiceUri") + "resources", this::resources);
        new ProfileAnswers(this);
        new ExpenseAnswers(this);
        new SmartScanAnswers(this);
        new HsaAnswers(this, new RsaAnswers(this));
        new AgreementAnswers(this);
        new DebitCardAnswers(this);
        new ScreenAnswers(this);
        new InvestmentAnswers(this, new BrokerageAnswers(this));
        new PushAnswers(this);
        new StartupBundleChoices(this);
        new OidcAnswers(this);
        new EligibilityAnswers(this);
    }

    /** Starts the server for the repository at root (the folder holding stubs/ and src/). */
    public static StandInServer start(Path root, Path file) throws Exception {
        StandInServer standIn = new StandInServer(root, file);
        standIn.server.start();
        return standIn;
    }

    /** Finds the repository root from the working folder or one of its parents. */
    public static Path findRoot() {
        Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        while (dir != null && !Files.exists(dir.resolve("stubs/server/data.json"))) {
            dir = dir.getParent();
        }
        if (dir == null) {
            throw new IllegalStateException("no stubs/server/data.json above " + System.getProperty("user.dir"));
        }
        return dir;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Path root = args.length > 0 ? Paths.get(args[0]) : findRoot();
        StandInServer standIn = start(root, args.length > 1 ? Paths.get(args[1]) : root.resolve("stubs/server/data.json"));
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        System.out.println("stand-in server: https://localhost:" + standIn.port() + "/ (data: " + standIn.file + ")");
    }

    // ---- answers, each computed from the data file when asked ----

    /**
     * The product-instance startup bundle: the file's StartupBundle, its Parameters completed with the base URLs of
     * developer.json, so the stored bundle points back at this server too.
     */
    @SuppressWarnings("unchecked")
    private Object startupBundle() throws IOException {
        Map<String, Object> bundle = (Map<String, Object>) readData().get("StartupBundle");
        Map<String, Object> instance = (Map<String, Object>) bundle.get("MobileProductInstanceBundle");
        Map<String, Object> parameters = new LinkedHashMap<>((Map<String, Object>) instance.get("Parameters"));
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            if (setting.getValue().startsWith("https://")) {
                parameters.put(setting.getKey(), setting.getValue());
            }
        }
        instance.put("Parameters", parameters);
        return bundle;
    }

    /**
     * The login: the credentials of the request's header against the file's Users. A known user with the right password
     * (or ticket and PIN, or a Bearer fingerprint token of this run) who is not locked gets a successful result with a new IdP token; a locked user gets the
     * MobileLockout status; anything else an unsuccessful result with the file's message for bad credentials.
     */
    @SuppressWarnings("unchecked")
    private Object login(HttpExchange exchange) throws IOException {
        Map<String, Object> data = readData();
        String basic = exchange.getRequestHeaders().getFirst("Authorization");
        String ticket = exchange.getRequestHeaders().getFirst("lh1-mobile-credentials");
        String[] given = basic != null && basic.startsWith("Basic ") ? decodePair(basic.substring(6))
                : ticket != null ? decodePair(ticket) : null;
        Map<String, Object> user = null;
        String fingerprintUser = basic != null && basic.startsWith("Bearer ") ? fingerprintTokens.get(bearer(exchange)) : null;
        if (given != null || fingerprintUser != null) {
            for (Object each : (List<Object>) data.get("Users")) {
                Map<String, Object> candidate = (Map<String, Object>) each;
                boolean matches = fingerprintUser != null ? fingerprintUser.equals(candidate.get("Username"))
                        : basic != null
                        ? given[0].equalsIgnoreCase(String.valueOf(candidate.get("Username"))) && given[1].equals(candidate.get("Password"))
                        : given[0].equals(candidate.get("Ticket")) && given[1].equals(candidate.get("Pin"));
                if (matches) {
                    user = candidate;
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        Map<String, Object> messages = (Map<String, Object>) data.get("LoginMessages");
        if (user == null) {
            result.put("IsSuccessful", false);
            result.put("Status", "InvalidCredentials");
            result.put("Message", messages.get("InvalidCredentials"));
        } else if (Boolean.TRUE.equals(user.get("Locked"))) {
            result.put("IsSuccessful", false);
            result.put("Status", "MobileLockout");
            result.put("Message", messages.get("MobileLockout"));
        } else {
            String token = UUID.randomUUID().toString();
            idpTokens.put(token, String.valueOf(user.get("Username")));
            result.put("IsSuccessful", true);
            result.put("Status", "Success");
            result.put("IdpToken", token);
            result.put("ConsumerFullName", user.get("FullName"));
        }
        return result;
    }

    /** The consumer access token for a Bearer IdP token of this run; 500 with a message for any other. */
    private Object accessToken(HttpExchange exchange) {
        String username = idpTokens.get(bearer(exchange));
        if (username == null) {
            throw new IllegalArgumentException("unknown IdP token");
        }
        String token = UUID.randomUUID().toString();
        accessTokens.put(token, username);
        return token;
    }

    /**
     * The home screen of the user whose access token the request carries, as the app's Screen: an "Accounts" list of
     * the user's accounts (name and balance), or its "NoAccounts" item when there are none; a "QuickLinks" list of the
     * user's links, each item's Content the link's kind; a "MessageCenterMessageList" of the user's messages (title and
     * text; the message's Kind as Content and its Path where it has them), or the "NoMessageCenterMessagesItem" when there are none; for a user who has them, a "ScanAnEligibleExpense"
     * list with its item, a "SmartScanEobExpenseCategories" item (header, text, button label) and a "Charts" list (each
     * chart's title with its type as image tag, and its subtitle). Texts the app shows come from the file's HomeScreen.
     */
    @SuppressWarnings("unchecked")
    private Object homeScreen(HttpExchange exchange) throws IOException {
        Map<String, Object> data = readData();
        Map<String, Object> user = user(exchange, data);
        Map<String, Object> texts = (Map<String, Object>) data.get("HomeScreen");
        String home = settings.get("ConsumerServiceUri");
        List<Object> accounts = new ArrayList<>();
        for (Object each : (List<Object>) user.getOrDefault("Accounts", List.of())) {
            Map<String, Object> account = (Map<String, Object>) each;
            accounts.add(listItem("Account", home + "accounts/" + account.get("Id"), String.valueOf(account.get("Name")),
                    line(account.get("Name"), account.get("Balance"))));
        }
        if (accounts.isEmpty()) {
            accounts.add(listItem("NoAccounts", null, null, line(texts.get("NoAccounts"), null)));
        }
        List<Object> links = new ArrayList<>();
        for (Object each : (List<Object>) user.getOrDefault("Links", List.of())) {
            Map<String, Object> link = (Map<String, Object>) each;
            links.add(listItem(String.valueOf(link.get("Kind")), home + link.get("Path"), String.valueOf(link.get("Name")),
                    line(link.get("Name"), link.containsKey("Value") ? home + link.get("Value") : null)));
        }
        List<Object> messages = new ArrayList<>();
        for (Object each : (List<Object>) user.getOrDefault("Messages", List.of())) {
            Map<String, Object> message = (Map<String, Object>) each;
            messages.add(listItem(String.valueOf(message.getOrDefault("Kind", "MessageCenterMessage")),
                    home + message.getOrDefault("Path", "messages/" + message.get("Id")), String.valueOf(message.get("Title")),
                    line(message.get("Title"), null), line(message.get("Text"), null)));
        }
        if (messages.isEmpty()) {
            messages.add(listItem("NoMessageCenterMessagesItem", null, null, line(texts.get("NoMessages"), null)));
        }
        List<Object> lists = new ArrayList<>(List.of(list("Accounts", texts.get("AccountsTitle"), accounts),
                list("QuickLinks", texts.get("QuickLinksTitle"), links),
                list("MessageCenterMessageList", texts.get("MessagesTitle"), messages)));
        Map<String, Object> scan = (Map<String, Object>) user.get("ScanExpense");
        if (scan != null) {
            lists.add(list("ScanAnEligibleExpense", scan.get("Title"), List.of(listItem("ScanAnEligibleExpenseItem",
                    home + scan.get("Path"), String.valueOf(scan.get("Title")), line(scan.get("Title"), null)))));
        }
        Map<String, Object> smartScan = (Map<String, Object>) user.get("SmartScan");
        if (smartScan != null) {
            lists.add(list("SmartScan", null, List.of(listItem("SmartScanEobExpenseCategories", home + smartScan.get("Path"),
                    String.valueOf(smartScan.get("Header")), line(smartScan.get("Header"), null),
                    line(smartScan.get("Text"), null), line(smartScan.get("Button"), null)))));
        }
        List<Object> charts = new ArrayList<>();
        for (Object each : (List<Object>) user.getOrDefault("Charts", List.of())) {
            Map<String, Object> chart = (Map<String, Object>) each;
            Map<String, Object> kind = line(chart.get("Title"), null);
            kind.put("ValueImageTag", chart.get("Type"));
            charts.add(listItem("Chart", home + chart.get("Path"), String.valueOf(chart.get("Title")), kind,
                    line(chart.get("Subtitle"), null)));
        }
        if (!charts.isEmpty()) {
            lists.add(list("Charts", texts.get("ChartsTitle"), charts));
        }
        return screen("Home", texts.get("Title"), home, lists);
    }

    /**
     * The post-login startup bundle (BFF), for a known access token: a Screen whose one list carries the file's
     * PostLoginLinks, each an item of that Content with its title, its address under the consumer root and, as line 0's
     * name, its icon number; for a user with a Logo (a PreviewLogo), the BrandingLogoLiveModeInformation
     * (BrandingLogoPreviewModeInformation) item: the logo's address, its hash as line 0's value and its text as line 0's
     * accessibility text; and the file's PostLoginMenuItems (Help, Logout), each with its address under the consumer root.
     */
    @SuppressWarnings("unchecked")
    private Object postLoginBundle(HttpExchange exchange) throws IOException {
        Map<String, Object> data = readData();
        Map<String, Object> user = user(exchange, data);
        List<Object> links = new ArrayList<>();
        for (String mode : List.of("Live", "Preview")) {
            Map<String, Object> logo = (Map<String, Object>) user.get("Live".equals(mode) ? "Logo" : "PreviewLogo");
            if (logo != null) {
                Map<String, Object> hash = line(null, Integer.toHexString(Arrays.hashCode(logoImage(logo))));
                hash.put("AccessibilityText", logo.get("Text"));
                links.add(listItem("BrandingLogo" + mode + "ModeInformation",
                        settings.get("ConsumerServiceUri") + ("Live".equals(mode) ? "logo" : "logo?mode=preview"), null, hash));
            }
        }
        for (Object each : (List<Object>) data.get("PostLoginLinks")) {
            Map<String, Object> link = (Map<String, Object>) each;
            // the investment portal opens in a web view, which sends no access token: its address carries the session
            String session = "HsaInvestmentUrl".equals(link.get("Content")) ? "?Session=" + bearer(exchange) : "";
            links.add(listItem(String.valueOf(link.get("Content")), settings.get("ConsumerServiceUri") + link.get("Path"),
                    String.valueOf(link.get("Title")), line(link.get("Icon"),
                    link.containsKey("Value") ? settings.get("ConsumerServiceUri") + link.get("Value") + session : null)));
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "PostLoginStartupBundle");
        screen.put("Lists", List.of(list("StartupLinks", null, links)));
        List<Object> menuItems = new ArrayList<>();
        for (Object each : (List<Object>) data.getOrDefault("PostLoginMenuItems", List.of())) {
            Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) each);
            item.put("Uri", settings.get("ConsumerServiceUri") + item.remove("Path"));
            menuItems.add(item);
        }
        screen.put("MenuItems", menuItems);
        return screen;
    }

    /**
     * The fingerprint-login agreement of the file's FingerprintAgreement for a known access token: GET gives the form
     * (its text and a Submit action posting back here); POST gives a successful result with a new IdP fingerprint token
     * for the user, which the login then takes as a Bearer token.
     */
    @SuppressWarnings("unchecked")
    private Object fingerprintAgreement(HttpExchange exchange) throws IOException {
        Map<String, Object> data = readData();
        String username = String.valueOf(user(exchange, data).get("Username"));
        Map<String, Object> texts = (Map<String, Object>) data.get("FingerprintAgreement");
        Map<String, Object> answer = new LinkedHashMap<>();
        if ("POST".equals(exchange.getRequestMethod())) {
            String token = UUID.randomUUID().toString();
            fingerprintTokens.put(token, username);
            answer.put("IsSuccessful", true);
            answer.put("Message", texts.get("Done"));
            answer.put("IdpFingerprintToken", token);
        } else {
            answer.put("Content", "IdpFingerprintTokenAgreementForm");
            answer.put("Title", texts.get("Title"));
            answer.put("Lists", List.of(list("Agreement", null, List.of(listItem("AgreementText", null, null, textLine(texts.get("Text"), null))))));
            answer.put("Actions", List.of(Map.of("Name", texts.get("Accept"), "Behavior", "Submit",
                    "Uri", settings.get("ConsumerServiceUri") + "IdpFingerprintTokenAgreementForm")));
        }
        return answer;
    }

    /** The logo of the user whose access token the request carries, as PNG: a plain image of the Logo's (with
     * ?mode=preview the PreviewLogo's) Color. */
    @SuppressWarnings("unchecked")
    private Object logo(HttpExchange exchange) throws IOException {
        boolean preview = "mode=preview".equals(exchange.getRequestURI().getQuery());
        return logoImage((Map<String, Object>) user(exchange, readData()).get(preview ? "PreviewLogo" : "Logo"));
    }

    private static byte[] logoImage(Map<String, Object> logo) throws IOException {
        BufferedImage image = new BufferedImage(240, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.decode(String.valueOf(logo.get("Color"))));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * The post-login resources screen, for a known access token: a "Resources" list of the file's Resources, each a text
     * line (image tag "Unknown") of its title and text.
     */
    @SuppressWarnings("unchecked")
    private Object resources(HttpExchange exchange) throws IOException {
        Map<String, Object> data = readData();
        user(exchange, data);
        List<Object> items = new ArrayList<>();
        for (Object each : (List<Object>) data.get("Resources")) {
            Map<String, Object> resource = (Map<String, Object>) each;
            items.add(listItem("Resource", null, String.valueOf(resource.get("Title")), textLine(resource.get("Title"), resource.get("Text"))));
        }
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", "PostLoginResources");
        screen.put("Title", ((Map<String, Object>) data.get("HomeScreen")).get("ResourcesTitle"));
        screen.put("Lists", List.of(list("Resources", null, items)));
        return screen;
    }

    /** Ends the session of this access token: a request with it afterwards is refused. */
    void endSession(String accessToken) {
        accessTokens.remove(accessToken);
    }

    /** The user whose access token the request carries; an unknown token is an error. */
    Map<String, Object> user(HttpExchange exchange, Map<String, Object> data) {
        return userOfToken(bearer(exchange), data);
    }

    /** The user of data.json whose session this access token is (IllegalArgumentException for an unknown token). */
    @SuppressWarnings("unchecked")
    Map<String, Object> userOfToken(String token, Map<String, Object> data) {
        String username = accessTokens.get(token);
        if (username == null) {
            throw new IllegalArgumentException("unknown access token");
        }
        Map<String, Object> user = null;
        for (Object each : (List<Object>) data.get("Users")) {
            if (username.equals(((Map<String, Object>) each).get("Username"))) {
                user = (Map<String, Object>) each;
            }
        }
        return user;
    }

    static Map<String, Object> list(String content, Object title, List<Object> items) {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("Content", content);
        list.put("Title", title);
        list.put("ListItems", items);
        return list;
    }

    static Map<String, Object> listItem(String content, String uri, String screenTitle, Object... lines) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("Content", content);
        item.put("Uri", uri);
        item.put("ScreenTitle", screenTitle);
        item.put("Lines", List.of(lines));
        return item;
    }

    static Map<String, Object> line(Object name, Object value) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("Name", name);
        line.put("Value", value);
        return line;
    }

    /** A text line: no value image (image tag "Unknown"; the app shows the value as text, or the name alone). */
    static Map<String, Object> textLine(Object name, Object value) {
        Map<String, Object> line = line(name, value);
        line.put("ValueImageTag", "Unknown");
        return line;
    }

    static Map<String, Object> screen(String content, Object title, String uri, List<Object> lists) {
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("Content", content);
        screen.put("Title", title);
        screen.put("Uri", uri);
        screen.put("Lists", lists);
        return screen;
    }

    static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    /** "a:b" from base64, split at the first ':'. */
    private static String[] decodePair(String base64) {
        String pair = new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[] {pair.substring(0, colon), pair.substring(colon + 1)};
    }

    // ---- plumbing ----

    interface Answer {
        Object get(HttpExchange exchange) throws IOException;
    }

    /** An answer with a status other than 200: its body is written as JSON. */
    record Reply(int status, Object body) {
    }

    /** An answer that is a web page: its HTML is written as text/html. */
    record Page(String html) {
    }

    /** Answers GET and POST at exactly this path. */
    void route(String path, Answer answer) {
        route(path, false, answer);
    }

    /** Answers GET and POST at this path and every path below it (the answer reads the rest from the request). */
    void routeBelow(String path, Answer answer) {
        route(path, true, answer);
    }

    private void route(String path, boolean below, Answer answer) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status;
                String body;
                byte[] image = null;
                String type = "application/json; charset=utf-8";
                try {
                    String asked = exchange.getRequestURI().getPath();
                    if (!List.of("GET", "POST").contains(exchange.getRequestMethod()) || !(below ? asked.startsWith(path) : path.equals(asked))) {
                        status = 404;
                        body = Json.write(Map.of("Message", "Not found"));
                    } else {
                        Object answered;
                        synchronized (data) {
                            answered = answer.get(exchange);
                        }
                        Reply reply = answered instanceof Reply ? (Reply) answered : new Reply(200, answered);
                        status = reply.status();
                        image = reply.body() instanceof byte[] ? (byte[]) reply.body()
                                : reply.body() instanceof Page ? ((Page) reply.body()).html().getBytes(StandardCharsets.UTF_8) : null;
                        type = reply.body() instanceof Page ? "text/html; charset=utf-8" : image != null ? "image/png" : type;
                        body = image != null ? "" : Json.write(reply.body());
                    }
                } catch (Exception e) {
                    status = 500;
                    body = Json.write(Map.of("Message", String.valueOf(e)));
                }
                System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
                byte[] bytes = image != null ? image : body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }

    /** The server's data: the file as read at the start, with what posts have changed since. */
    Map<String, Object> readData() {
        return data;
    }

    /** A base URL of developer.json (e.g. ConsumerServiceUri), as the app has it. */
    String setting(String key) {
        return settings.get(key);
    }

    /** The access-token path segment the startup bundle gives the app. */
    @SuppressWarnings("unchecked")
    private String tokensPath() throws IOException {
        Map<String, Object> bundle = (Map<String, Object>) readData().get("StartupBundle");
        Map<String, Object> instance = (Map<String, Object>) bundle.get("MobileProductInstanceBundle");
        return String.valueOf(((Map<String, Object>) instance.get("Parameters")).get("AuthorizationServicesTokensUriPathSegment"));
    }

    /** The path part of a base URL of developer.json, ending in '/'. */
    String path(String key) {
        String path = URI.create(settings.get(key)).getPath();
        return path.endsWith("/") ? path : path + "/";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> developerSettings(Path file) throws IOException {
        Map<String, Object> json = (Map<String, Object>) Json.parse(Files.readString(file, StandardCharsets.UTF_8));
        Map<String, String> settings = new LinkedHashMap<>();
        ((Map<String, Object>) json.get("Parameters")).forEach((k, v) -> settings.put(k, String.valueOf(v)));
        return settings;
    }

    /** The one port of developer.json's https://localhost:PORT base URLs. */
    private static int port(Map<String, String> settings) {
        int port = -1;
        for (String value : settings.values()) {
            if (value.startsWith("https://localhost:")) {
                int p = URI.create(value).getPort();
                if (port != -1 && p != port) {
                    throw new IllegalStateException("developer.json names two ports: " + port + " and " + p);
                }
                port = p;
            }
        }
        if (port == -1) {
            throw new IllegalStateException("developer.json names no https://localhost:PORT base URL");
        }
        return port;
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        if (!Files.exists(keystore)) {
            throw new IllegalStateException(keystore + " is missing: build first (mvn install makes it)");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
