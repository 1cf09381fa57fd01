/*
 * Stand-in for the app's server: the maker's backend, which cannot be had. A small HTTP server
 * (the JDK's com.sun.net.httpserver) on 127.0.0.1 and a free port, run in-process, that speaks the
 * app's envelope (app.api.ProgressRequest / ApiRequest / AuthenticatedRequest) and keeps the
 * state of one run in memory (Store), seeded from the data files in stubs/server/data
 * (system property app.serverData, by default that folder under the working directory).
 *
 * Start:  AppServer server = AppServer.start();  ApiUrls.setBaseUrl(server.url());  ...  server.stop();
 *
 * Envelope: a POST, form-urlencoded or multipart; every parameter name is AES-encrypted (Crypto)
 * and is decrypted here; securityToken must be AppConfig.SECURITY_TOKEN as it was at start (else INVALID_REQUEST);
 * customer_id, comman_token and password name the member on the endpoints that need a session
 * (unknown session -> PIN_REQUIRED, changed password -> INVALID_PASSWORD, deactivated account ->
 * ACCOUNT_DEACTIVATED). The reply is one encrypted string: a bare app.api.ResultCode value or JSON
 * in the shape the screen parses. Each endpoint's path is its ApiUrls field with the base URL
 * stripped, so both sides agree. Unknown paths answer 404 and are logged to stderr.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.api.ApiUrls;
import app.api.ResultCode;
import app.listeners.AppConfig;

public class AppServer {

    /** What an endpoint needs: nothing, a LOGIN or PIN token, or the PIN session. */
    enum Level { OPEN, LOGIN, PIN }

    interface Handler {
        String handle(Request request) throws Exception;
    }

    private static final class Route {
        final Level level;
        final Handler handler;
        /** A plain Volley request: plain names and values, no securityToken, a plain reply. */
        final boolean raw;

        Route(Level level, Handler handler, boolean raw) {
            this.level = level;
            this.handler = handler;
            this.raw = raw;
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("; filename=\"([^\"]*)\"");
    private static final String[] FILE_FOLDERS = {"images/", "documents/", "media/", "icons/", "slider/"};

    final Store store;
    /** The AePS provider's stand-in (its own paths under /aeps/). */
    public final AepsEndpoints aeps;
    /** The shop's state (carts, wishlists, addresses, orders, reviews), for tests to read. */
    public final ShopEndpoints shop;
    /** The home area's back office (PAN applications), for tests to play. */
    public final HomeEndpoints home;
    /** The offline-service applications, for tests to read. */
    public final ServicesEndpoints services;
    /** The token the app is built with, as this server was set up (a later change on the app's side is refused). */
    private final String securityToken = AppConfig.SECURITY_TOKEN;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    private AppServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::exchange);
        new SessionEndpoints(this);
        new AccountEndpoints(this);
        aeps = new AepsEndpoints(store, http);
        new MoneyEndpoints(this);
        home = new HomeEndpoints(this);
        shop = new ShopEndpoints(this);
        new RechargeEndpoints(this);
        services = new ServicesEndpoints(this);
    }

    public static AppServer start() throws IOException {
        AppServer server = new AppServer(new Store(Paths.get(System.getProperty("app.serverData", "stubs/server/data"))));
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ── What a test can read ──────────────────────────────────────────────────────────────────

    /** The live member with this mobile number, or null. */
    public Member member(String mobile) {
        synchronized (store) {
            return store.byMobile(mobile);
        }
    }

    /** The member a session token (LOGIN or PIN) stands for, null once the server forgot it. */
    public Member sessionMember(String token) {
        synchronized (store) {
            Store.Session s = store.sessions.get(token);
            return s == null ? null : s.member;
        }
    }

    /** The wallet movements of the member with this mobile number, newest first. */
    public java.util.List<Txn> txns(String mobile) {
        synchronized (store) {
            return store.txns(store.byMobile(mobile));
        }
    }

    /** The last OTP sent to this mobile number or email address, or null. */
    public String lastOtp(String mobileOrEmail) {
        synchronized (store) {
            return store.otps.get(mobileOrEmail);
        }
    }

    /** The last OTP sent to anyone, or null. */
    public String lastOtp() {
        synchronized (store) {
            return store.lastOtp;
        }
    }

    /** An uploaded file by the name the profile carries, or null. */
    public byte[] file(String name) {
        synchronized (store) {
            return store.files.get(name);
        }
    }

    /** The live settings.json (payment options, home screen news and sliders): a test may change what the server serves. */
    public com.google.gson.JsonObject settings() {
        synchronized (store) {
            return store.settings;
        }
    }

    /** Records a wallet movement of the member with this mobile number as an endpoint would (Store.record). */
    public Txn record(String mobile, Txn.Wallet wallet, Integer itemType, java.math.BigDecimal amount, Txn txn) {
        synchronized (store) {
            return store.record(store.byMobile(mobile), wallet, String.valueOf(itemType), amount, txn);
        }
    }

    // ── Routing and envelope ─────────────────────────────────────────────────────────────────

    /** Serves the endpoint of ApiUrls field `field` (its aliases share the path). */
    void on(String field, Level level, Handler handler) {
        on(field, level, handler, false);
    }

    /** Serves an endpoint the app calls with a plain Volley request (no envelope). */
    void onRaw(String field, Handler handler) {
        on(field, Level.OPEN, handler, true);
    }

    private void on(String field, Level level, Handler handler, boolean raw) {
        try {
            String url = (String) ApiUrls.class.getField(field).get(null);
            if (!url.startsWith(ApiUrls.BASE_URL)) {
                throw new IllegalStateException(field + " is not under ApiUrls.BASE_URL");
            }
            routes.put(url.substring(ApiUrls.BASE_URL.length()), new Route(level, handler, raw));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ApiUrls has no " + field, e);
        }
    }

    static String code(Integer resultCode) {
        return String.valueOf(resultCode);
    }

    static String json(Object value) {
        return Store.GSON.toJson(value);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = readAll(ex.getRequestBody());
            byte[] out = null;
            synchronized (store) {
                Route route = routes.get(path);
                if ("POST".equals(ex.getRequestMethod()) && route != null) {
                    String reply = dispatch(route, parse(path, ex.getRequestHeaders().getFirst("Content-Type"), body));
                    out = (route.raw ? reply : Crypto.encrypt(reply)).getBytes(StandardCharsets.UTF_8);
                } else if ("GET".equals(ex.getRequestMethod())) {
                    out = servedFile(path);
                }
            }
            if (out == null) {
                System.err.println("AppServer: no endpoint for " + ex.getRequestMethod() + " /" + path);
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private String dispatch(Route route, Request r) {
        try {
            if (!route.raw && !securityToken.equals(Crypto.decrypt(r.raw("securityToken")))) {
                return code(ResultCode.INVALID_REQUEST);
            }
            if (route.level != Level.OPEN) {
                Store.Session s = store.session(r.opt("comman_token"), r.opt("customer_id"));
                if (s == null || (route.level == Level.PIN && !s.pin)) {
                    return code(ResultCode.PIN_REQUIRED);
                }
                if (!s.member.password.equals(r.opt("password"))) {
                    return code(ResultCode.INVALID_PASSWORD);
                }
                if (!s.member.active) {
                    return code(ResultCode.ACCOUNT_DEACTIVATED);
                }
                r.member = s.member;
            }
            return route.handler.handle(r);
        } catch (Request.BadRequest e) {
            System.err.println("AppServer: /" + r.path + ": " + e.getMessage());
            return code(ResultCode.INVALID_REQUEST_DATA);
        } catch (Exception e) {
            e.printStackTrace();
            return code(ResultCode.SOMETHING_WENT_WRONG);
        }
    }

    /** Opens the body; names that do not decrypt (file parts) are kept as sent. */
    private static Request parse(String path, String contentType, byte[] body) {
        Request r = new Request(path);
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (contentType != null && contentType.startsWith("multipart/") && boundary.find()) {
            byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.UTF_8);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                // Header lines end with CRLF; the encrypted name inside the quotes ends with "\n".
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                Matcher name = PART_NAME.matcher(head);
                Matcher file = PART_FILE.matcher(head);
                if (name.find()) {
                    String plainName = plainName(name.group(1));
                    if (file.find()) {
                        r.files.put(plainName, new Request.Upload(file.group(1), data));
                    } else {
                        r.add(plainName, new String(data, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.add(plainName(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8)),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return r;
    }

    private static String plainName(String sent) {
        String plain = Crypto.decrypt(sent);
        return plain != null ? plain : sent;
    }

    private byte[] servedFile(String path) {
        for (String folder : FILE_FOLDERS) {
            if (path.startsWith(folder)) {
                return store.files.get(path.substring(folder.length()));
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
