/*
 * Stand-in for the app's backend server. It replaces the three hosts the app names
 * (https://proxy-service.example, https://backend.example, https://app-backend.example; their
 * paths do not collide, so one server serves all three) and the IP-lookup service ip-api.com
 * (GET /json). Spec: gaps/G2.md section 2.
 *
 * Everything is kept in memory: accounts with salted SHA-256 password hashes, bearer tokens,
 * balances (starting at 0; only test code credits them through credit), proxy prices, orders that
 * move from "pending" to "completed" after a short delay and then add their proxies to the owner's
 * list. Every sold proxy gets a SOCKS5 stand-in of its own (a free local port) that takes only
 * that proxy's username and password, with ip-api.com:80 mapped to this server's lookup; stop()
 * stops them too.
 * The licence endpoints always refuse: nothing can pass the licence check.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {

    /**
     * Proxy plan prices in VND: the server's own. Most equal the app's defaults in ProxyPlanCatalog;
     * vn_1day and vn_tinh_30day differ, and the app shows and charges these.
     */
    private static final Object[][] PLANS = {
            // id, price, days
            {"vn_1day", 6000L, 1},
            {"vn_7day", 20000L, 7},
            {"vn_30day_5min", 55000L, 30},
            {"vn_30day_3min", 65000L, 30},
            {"vn_30day_2min", 75000L, 30},
            {"vn_30day_60s", 85000L, 30},
            {"vn_30day_35s", 105000L, 30},
            {"vn_tinh_1day", 4000L, 1},
            {"vn_tinh_3day", 9000L, 3},
            {"vn_tinh_7day", 15000L, 7},
            {"vn_tinh_15day", 25000L, 15},
            {"vn_tinh_30day", 38000L, 30},
            {"vn_share_1day", 1100L, 1},
            {"vn_share_3day", 2500L, 3},
            {"vn_share_7day", 4000L, 7},
            {"vn_share_15day", 6000L, 15},
            {"vn_share_30day", 9000L, 30},
    };

    /** Licence packages: they are listed, but buying one is always refused. */
    private static final Object[][] LICENSE_PACKAGES = {
            // id, name, display_name, price, days, max_devices
            {1, "month_1", "1 Tháng", 50000L, 30, 1},
            {2, "month_3", "3 Tháng", 120000L, 90, 2},
            {3, "year_1", "1 Năm", 400000L, 365, 3},
    };

    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;

    private static class Account {
        int id;
        String email;
        byte[] salt;
        String passwordHash;
        long balance;
        int proxyCount;
    }

    private static class Order {
        String id;
        Account owner;
        String packageType;
        int days;
        int quantity;
        long totalPrice;
        String protocol;
        String username;
        String password;
        String status = "pending";
        long createdAt;
    }

    private static class Proxy {
        int id;
        int userProxyId;
        Account owner;
        String username;
        String password;
        String protocol;
        String packageType;
        long expiresAt;
        Socks5Server relay;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Long> prices = new LinkedHashMap<>();
    private final Map<String, Integer> planDays = new HashMap<>();
    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<String, Account> accountsByToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Proxy> proxies = new ArrayList<>();
    private int nextAccountId = 1;
    private int nextOrderId = 1;
    private int nextProxyId = 1;
    private long orderDelayMillis = 1000;

    private String latestVersion = "1.0.0";
    private String minVersion = "1.0.0";
    private boolean forceUpdate = false;
    private String downloadUrl = "https://proxy-service.example/download/rensalia.apk";
    private String changelog = "";

    /**
     * Binds to 127.0.0.1 on the given port (0 = a free port). Call start() to begin serving.
     */
    public BackendServer(int port) throws IOException {
        for (Object[] plan : PLANS) {
            prices.put((String) plan[0], (Long) plan[1]);
            planDays.put((String) plan[0], (Integer) plan[2]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (this) {
            for (Proxy p : proxies) {
                p.relay.stop();
            }
        }
    }

    public InetSocketAddress address() {
        return server.getAddress();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds amount (VND) to the account's balance. Only test code calls this. */
    public synchronized void credit(String email, long amount) {
        Account account = accountsByEmail.get(normalizeEmail(email));
        if (account == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        account.balance += amount;
    }

    /** How long an order stays "pending" before it completes (default 1000 ms). */
    public synchronized void setOrderDelayMillis(long millis) {
        orderDelayMillis = millis;
    }

    /** The reply of GET /api/app/version. */
    public synchronized void setVersionInfo(String latestVersion, String minVersion, boolean forceUpdate,
                                            String downloadUrl, String changelog) {
        this.latestVersion = latestVersion;
        this.minVersion = minVersion;
        this.forceUpdate = forceUpdate;
        this.downloadUrl = downloadUrl;
        this.changelog = changelog;
    }

    // ---- dispatch ----

    private static class Reply {
        final int status;
        final JSONObject body;

        Reply(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Exception e) {
            reply = fail(500, "Lỗi máy chủ: " + e);
        }
        byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");

        if (path.equals("/json")) {
            return get ? ipLookup(ex) : notAllowed();
        }
        if (path.equals("/api/app/version")) {
            return get ? version() : notAllowed();
        }
        if (path.equals("/api/public/packages")) {
            return get ? proxyPackages() : notAllowed();
        }
        if (path.equals("/api/app/register")) {
            return post ? register(readJson(ex)) : notAllowed();
        }
        if (path.equals("/api/app/login")) {
            return post ? login(readJson(ex)) : notAllowed();
        }
        if (path.equals("/api/app/verify-license")) {
            return post ? verifyLicense() : notAllowed();
        }

        boolean known = path.equals("/api/app/balance") || path.equals("/api/app/license/packages")
                || path.equals("/api/app/license/my-license") || path.equals("/api/app/license/purchase")
                || path.equals("/api/app/buy-proxy") || path.equals("/api/app/proxies")
                || path.matches("/api/app/order/[^/]+") || path.matches("/api/app/proxy/[^/]+/connect");
        if (!known) {
            return fail(404, "Không tìm thấy");
        }
        Account account = authorise(ex);
        if (account == null) {
            return fail(401, "Phiên đăng nhập không hợp lệ, vui lòng đăng nhập lại");
        }

        if (path.equals("/api/app/balance")) {
            return get ? balance(account) : notAllowed();
        }
        if (path.equals("/api/app/license/packages")) {
            return get ? licensePackages() : notAllowed();
        }
        if (path.equals("/api/app/license/my-license")) {
            return get ? fail(404, "Chưa có license") : notAllowed();
        }
        if (path.equals("/api/app/license/purchase")) {
            return post ? fail(403, "Không thể mua license lúc này") : notAllowed();
        }
        if (path.equals("/api/app/buy-proxy")) {
            return post ? buyProxy(account, readJson(ex)) : notAllowed();
        }
        if (path.equals("/api/app/proxies")) {
            return get ? listProxies(account) : notAllowed();
        }
        if (path.startsWith("/api/app/order/")) {
            return get ? order(account, path.substring("/api/app/order/".length())) : notAllowed();
        }
        String proxyId = path.substring("/api/app/proxy/".length(), path.length() - "/connect".length());
        return get ? connect(account, proxyId) : notAllowed();
    }

    // ---- public endpoints ----

    private Reply ipLookup(HttpExchange ex) throws Exception {
        // Every caller gets the same fixed country, country code and city, and only the query
        // field comes from the caller's own address. The real ip-api.com is different: it looks
        // that address up, so its answer depends on where the address is, and it also returns more
        // fields, such as region, timezone and ISP.
        JSONObject body = new JSONObject();
        body.put("status", "success");
        body.put("country", "Vietnam");
        body.put("countryCode", "VN");
        body.put("city", "Hanoi");
        body.put("query", ex.getRemoteAddress().getAddress().getHostAddress());
        return new Reply(200, body);
    }

    private synchronized Reply version() throws Exception {
        JSONObject data = new JSONObject();
        data.put("latest_version", latestVersion);
        data.put("min_version", minVersion);
        data.put("force_update", forceUpdate);
        data.put("download_url", downloadUrl);
        data.put("changelog", changelog);
        return ok(data);
    }

    private synchronized Reply proxyPackages() throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> e : prices.entrySet()) {
            JSONObject item = new JSONObject();
            item.put("type", e.getKey());
            item.put("price", (long) e.getValue());
            list.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("packages", list);
        return ok(data);
    }

    private synchronized Reply register(JSONObject req) throws Exception {
        if (req == null) {
            return fail(400, "Dữ liệu không hợp lệ");
        }
        String email = normalizeEmail(req.optString("email", ""));
        String password = req.optString("password", "");
        if (email.isEmpty() || password.isEmpty()) {
            return fail(400, "Vui lòng nhập email và mật khẩu");
        }
        if (accountsByEmail.containsKey(email)) {
            return fail(409, "Email đã được sử dụng");
        }
        Account account = new Account();
        account.id = nextAccountId++;
        account.email = email;
        account.salt = new byte[16];
        random.nextBytes(account.salt);
        account.passwordHash = hash(account.salt, password);
        accountsByEmail.put(email, account);
        return session(account, "Đăng ký thành công");
    }

    private synchronized Reply login(JSONObject req) throws Exception {
        if (req == null) {
            return fail(400, "Dữ liệu không hợp lệ");
        }
        String email = normalizeEmail(req.optString("email", ""));
        String password = req.optString("password", "");
        if (email.isEmpty() || password.isEmpty()) {
            return fail(400, "Vui lòng nhập email và mật khẩu");
        }
        Account account = accountsByEmail.get(email);
        if (account == null || !hash(account.salt, password).equals(account.passwordHash)) {
            return fail(401, "Email hoặc mật khẩu không đúng");
        }
        return session(account, "Đăng nhập thành công");
    }

    private Reply session(Account account, String message) throws Exception {
        String token = randomHex(32);
        accountsByToken.put(token, account);
        JSONObject user = new JSONObject();
        user.put("id", account.id);
        user.put("email", account.email);
        user.put("balance", account.balance);
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("user", user);
        return ok(data, message);
    }

    private Reply verifyLicense() throws Exception {
        JSONObject body = new JSONObject();
        body.put("valid", false);
        body.put("message", "License không hợp lệ");
        return new Reply(403, body);
    }

    // ---- authorised endpoints ----

    private synchronized Reply balance(Account account) throws Exception {
        JSONObject data = new JSONObject();
        data.put("balance", account.balance);
        data.put("email", account.email);
        return ok(data);
    }

    private Reply licensePackages() throws Exception {
        JSONArray list = new JSONArray();
        for (Object[] p : LICENSE_PACKAGES) {
            JSONObject item = new JSONObject();
            item.put("id", (int) (Integer) p[0]);
            item.put("name", p[1]);
            item.put("display_name", p[2]);
            item.put("price", (long) (Long) p[3]);
            item.put("days", (int) (Integer) p[4]);
            item.put("max_devices", (int) (Integer) p[5]);
            list.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("packages", list);
        return ok(data);
    }

    private synchronized Reply buyProxy(Account account, JSONObject req) throws Exception {
        if (req == null) {
            return fail(400, "Dữ liệu không hợp lệ");
        }
        String type = req.optString("package_type", "");
        Long price = prices.get(type);
        if (price == null) {
            return fail(400, "Gói proxy không hợp lệ");
        }
        int quantity = req.optInt("quantity", 0);
        if (quantity < 1) {
            return fail(400, "Số lượng không hợp lệ");
        }
        int discountRate = quantity >= 100 ? 20 : quantity >= 50 ? 10 : 0;
        long totalPrice = price * quantity * (100 - discountRate) / 100;
        if (account.balance < totalPrice) {
            return fail(400, "Số dư không đủ");
        }

        long balanceBefore = account.balance;
        account.balance -= totalPrice;

        Order order = new Order();
        order.id = "ORD" + (nextOrderId++);
        order.owner = account;
        order.packageType = type;
        order.days = planDays.get(type);
        order.quantity = quantity;
        order.totalPrice = totalPrice;
        String protocol = req.optString("protocol", "");
        order.protocol = protocol.isEmpty() ? "socks5" : protocol;
        order.username = req.optString("username", "");
        order.password = req.optString("password", "");
        order.createdAt = System.currentTimeMillis();
        orders.put(order.id, order);

        JSONObject data = new JSONObject();
        data.put("order_id", order.id);
        data.put("package_type", type);
        data.put("quantity", quantity);
        data.put("total_price", totalPrice);
        data.put("discount_rate", discountRate);
        data.put("balance_before", balanceBefore);
        data.put("balance_after", account.balance);
        data.put("status", order.status);
        return ok(data, "Đặt hàng thành công");
    }

    private synchronized Reply order(Account account, String orderId) throws Exception {
        completeDueOrders();
        Order order = orders.get(orderId);
        if (order == null || order.owner != account) {
            return fail(404, "Không tìm thấy đơn hàng");
        }
        JSONObject data = new JSONObject();
        data.put("order_id", order.id);
        data.put("package_type", order.packageType);
        data.put("quantity", order.quantity);
        data.put("total_price", order.totalPrice);
        data.put("status", order.status);
        data.put("created_at", formatTime(order.createdAt));
        return ok(data);
    }

    private synchronized Reply listProxies(Account account) throws Exception {
        completeDueOrders();
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        for (Proxy p : proxies) {
            if (p.owner != account) {
                continue;
            }
            long left = Math.max(0, p.expiresAt - now);
            JSONObject item = new JSONObject();
            item.put("id", p.id);
            item.put("user_proxy_id", p.userProxyId);
            item.put("endpoint", p.relay.host() + ":" + p.relay.port());
            item.put("username", p.username);
            item.put("password", p.password);
            item.put("protocol", p.protocol);
            item.put("location", "Việt Nam");
            item.put("status", left > 0 ? "active" : "expired");
            item.put("days_left", (int) (left / DAY));
            item.put("hours_left", (int) (left % DAY / HOUR));
            item.put("expiry_date", formatTime(p.expiresAt));
            item.put("package_type", p.packageType);
            item.put("has_data_limit", false);
            item.put("data_quota_mb", 0);
            item.put("data_used_mb", 0);
            list.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("proxies", list);
        return ok(data);
    }

    private synchronized Reply connect(Account account, String proxyId) throws Exception {
        completeDueOrders();
        for (Proxy p : proxies) {
            if (String.valueOf(p.id).equals(proxyId) && p.owner == account) {
                JSONObject data = new JSONObject();
                data.put("host", p.relay.host());
                data.put("port", p.relay.port());
                data.put("username", p.username);
                data.put("password", p.password);
                data.put("protocol", p.protocol);
                return ok(data);
            }
        }
        return fail(404, "Không tìm thấy proxy");
    }

    /** Completes every pending order older than the delay and creates its proxies. */
    private void completeDueOrders() throws IOException {
        long now = System.currentTimeMillis();
        for (Order order : orders.values()) {
            if (!order.status.equals("pending") || now - order.createdAt < orderDelayMillis) {
                continue;
            }
            order.status = "completed";
            for (int i = 0; i < order.quantity; i++) {
                Proxy p = new Proxy();
                p.id = nextProxyId++;
                p.userProxyId = ++order.owner.proxyCount;
                p.owner = order.owner;
                p.username = order.username.isEmpty() ? "u" + randomHex(4) : order.username;
                p.password = order.password.isEmpty() ? randomHex(6) : order.password;
                p.protocol = order.protocol;
                p.packageType = order.packageType;
                p.expiresAt = now + order.days * DAY;
                p.relay = new Socks5Server(p.username, p.password).start();
                p.relay.map("ip-api.com", 80, address());
                proxies.add(p);
            }
        }
    }

    // ---- helpers ----

    private synchronized Account authorise(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        return accountsByToken.get(header.substring("Bearer ".length()).trim());
    }

    /** The request body as a JSON object, or null when it is not one. */
    private static JSONObject readJson(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
        }
        try {
            return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static Reply ok(JSONObject data) throws Exception {
        return ok(data, null);
    }

    private static Reply ok(JSONObject data, String message) throws Exception {
        JSONObject body = new JSONObject();
        body.put("success", true);
        if (message != null) {
            body.put("message", message);
        }
        body.put("data", data);
        return new Reply(200, body);
    }

    private static Reply fail(int status, String message) {
        JSONObject body = new JSONObject();
        try {
            body.put("success", false);
            body.put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new Reply(status, body);
    }

    private static Reply notAllowed() {
        return fail(405, "Phương thức không được hỗ trợ");
    }

    private static String normalizeEmail(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    private static String hash(byte[] salt, String password) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(salt);
        sha.update(password.getBytes(StandardCharsets.UTF_8));
        return toHex(sha.digest());
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
