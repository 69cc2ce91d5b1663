// Stand-in for the app's backend: one local HTTP server that the code's fixed hosts reach through the JVM's http proxy settings.
package com.belnoro.host.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves what the app sends to its hosts. Requests arrive proxy-style (absolute URL) and are routed by host and path.
 * Answers are {"code":int,"msg":...} JSON: 200 ok, 1001 no token, 1400 bad parameters, 1401 token refused,
 * 1404 not found, 1409 already done; SN: 1406 invalid SN, 1409 SN bound to another car, 1410 car already bound,
 * 1404 no such car or SN not bound. A token is bound to the first user id it comes with.
 */
public final class Backend {
    private static final String OBD = "obd-server.example", NAVCO = "obd.navco.example", DATA = "data.example";
    private static final String CREDITS_PATH = "/integralWeb/rest/services/";
    private static final String[] CREDIT_HOSTS = {"wireless.navco.example"};
    private static final int DAILY_CREDIT_LIMIT = 100;
    private static final Pattern VIN = Pattern.compile("[A-HJ-NPR-Z0-9]{17}");
    private static final Pattern SN = Pattern.compile("[0-9A-Z]{10,16}");

    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, DataFile> files = new ConcurrentHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> firmware = new ArrayList<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final JsonArray goods = new JsonArray();
    private final Clock clock = Clock.systemDefaultZone();
    private long lastStamp;
    private int seq, roadRevision;
    private JsonObject road;
    private HttpServer server;

    private static final class Account {
        final Map<String, JsonObject> cars = new LinkedHashMap<>();
        final List<byte[]> carUploads = new ArrayList<>();
        final List<JsonObject> trips = new ArrayList<>();
        final Map<String, JsonObject> push = new HashMap<>();
        final List<JsonObject> claims = new ArrayList<>();
        final List<JsonObject> vins = new ArrayList<>();
        int credits, streak;
        LocalDate signDay;
    }

    private static final class DataFile {
        final byte[] bytes;
        final long modified;
        final String md5;

        DataFile(byte[] bytes, long modified) {
            this.bytes = bytes;
            this.modified = modified / 1000 * 1000;
            this.md5 = md5(bytes);
        }
    }

    /** A refusal: answered as {"code":code}. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private static final class Req {
        String host, path, method;
        final Map<String, String> p = new HashMap<>();
        HttpExchange x;
        byte[] body;
        JsonObject json;

        String get(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v != null && !v.isEmpty()) return v;
            }
            return "";
        }

        String need(String... names) {
            String v = get(names);
            if (v.isEmpty()) throw new Fail(1400, "missing " + names[0]);
            return v;
        }

        long num(String name) {
            try {
                return Long.parseLong(need(name).trim());
            } catch (NumberFormatException e) {
                throw new Fail(1400, "bad " + name);
            }
        }

        String token() {
            String t = x.getRequestHeaders().getFirst("token");
            return t == null || t.isEmpty() || "null".equals(t) ? get("token") : t;
        }
    }

    /** Starts on 127.0.0.1 (ephemeral port) and points http.proxyHost/http.proxyPort at it. */
    public static Backend start() {
        Backend b = new Backend();
        try {
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        b.server.createContext("/", b::handle);
        b.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        b.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(b.port()));
        return b;
    }

    public void stop() {
        server.stop(0);
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Publishes a new speed-camera data file (a new roadVersion) and tells the message box. */
    public synchronized void publishRoadData() {
        roadRevision++;
        long now = stamp();
        String version = LocalDate.now(clock).format(DateTimeFormatter.BASIC_ISO_DATE) + "." + roadRevision;
        Random r = new Random(version.hashCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("CA2".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < 1500; i++) { // camera records: lon, lat (1e-5 degrees), type, speed limit
            int lon = 7300000 + r.nextInt(6200000), lat = 1800000 + r.nextInt(3500000);
            byte[] rec = {(byte) (lon >> 24), (byte) (lon >> 16), (byte) (lon >> 8), (byte) lon,
                    (byte) (lat >> 24), (byte) (lat >> 16), (byte) (lat >> 8), (byte) lat,
                    (byte) r.nextInt(8), (byte) (30 + 10 * r.nextInt(10))};
            out.writeBytes(rec);
        }
        DataFile f = new DataFile(out.toByteArray(), now);
        files.put(DATA + "/project/obd/road/base.ca2", f);
        road = new JsonObject();
        road.addProperty("roadVersion", version);
        road.addProperty("downUrl", "http://" + DATA + "/project/obd/road/base.ca2");
        road.addProperty("md5", f.md5);
        road.addProperty("toastInfo", "电子眼数据 " + version + "，共 1500 个电子眼，" + f.bytes.length / 1024 + " KB");
        road.addProperty("updateTime", String.valueOf(now));
        message("电子眼数据更新至 " + version, road.get("toastInfo").getAsString());
    }

    /**
     * Publishes box firmware: brand/model null for every car, else the special-car build for that car. The image
     * starts with the version the box reports once it runs it ("BLV3.2.0", "-SP" added for a special build).
     */
    public synchronized void publishFirmware(String brand, String model, String version, String info) {
        byte[] bin = new byte[2048 + 256 * (version.length() % 4)];
        new Random(version.hashCode()).nextBytes(bin);
        byte[] head = ("BLV" + version + (brand == null ? "" : "-SP") + "\0").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, bin, 0, head.length);
        String path = "/project/obd/ota/" + (brand == null ? "" : brand + "_" + model + "_") + version + ".bin";
        DataFile f = new DataFile(bin, stamp());
        files.put(DATA + path, f);
        JsonObject fw = new JsonObject();
        fw.addProperty("brand", brand == null ? "" : brand);
        fw.addProperty("model", model == null ? "" : model);
        fw.addProperty("version", version);
        fw.addProperty("versionInfo", info);
        fw.addProperty("isSpec", brand != null);
        fw.addProperty("downUrl", "http://" + DATA + path.replace(" ", "%20"));
        fw.addProperty("md5", f.md5);
        fw.addProperty("size", bin.length);
        firmware.removeIf(o -> o.get("brand").equals(fw.get("brand")) && o.get("model").equals(fw.get("model")));
        firmware.add(fw);
        message("盒子固件 " + version, info);
    }

    /** The stored order with its status (always "unpaid": no payment completes here). */
    public synchronized JsonObject order(String tradeNo) {
        return orders.get(tradeNo);
    }

    /** What the server holds for a user: its cars by car id and its push bindings ("baidu", "aixintui"). */
    public synchronized JsonObject holds(String userId) {
        Account a = accounts.get(userId);
        JsonObject o = new JsonObject(), cars = new JsonObject(), push = new JsonObject();
        if (a != null) {
            a.cars.forEach((id, c) -> cars.add(id, c.deepCopy()));
            a.push.forEach((k, b) -> push.add(k, b.deepCopy()));
        }
        o.add("cars", cars);
        o.add("push", push);
        return o;
    }

    private Backend() {
        on(this::roadVersion, "/api2/roadversion/query", NAVCO, "obd.example", "obd.carservice.example");
        on(this::pushBind, "/api2/obd/push/bind", "push.example", NAVCO);
        on(this::aiBind, "/api2/obd/push/aibind", NAVCO);
        on(this::vinCollector, "/api2/obdDrive/vinCollector", NAVCO);
        on(this::queryBrand, "/api2/newVersion/queryBrand", NAVCO);
        on(this::messageTitle, "/mbox/rest/services/getMessageTitle", "wireless.navco.example", "wireless.carservice.example");
        on(this::messageList, "/w/3in1/list.html", "life.navco.example", "life.carservice.example", "news.example");
        on(this::tripAnalysis, "/w/obd/analysis.html", "life.navco.example");
        on(this::carQuery, "/api2/user/car/query", OBD);
        on(this::carUpdate, "/api2/user/car/update", OBD);
        on(this::snBind, "/api2/user/car/bindSn", OBD);
        on(this::snUnbind, "/api2/user/car/unbindSn", OBD);
        on(this::firmwareCheck, "/api2/ota/checkVersion", OBD);
        on(this::tripSync, "/api2/obdDrive/sync", OBD);
        on(this::tripUpload, "/api2/obdDrive/upDriveInfo", OBD);
        on(this::getIntegral, CREDITS_PATH + "getIntegral", CREDIT_HOSTS);
        on(this::signIn, CREDITS_PATH + "addDaySignInIntegral", CREDIT_HOSTS);
        on(this::addIntegral, CREDITS_PATH + "addIntegral", CREDIT_HOSTS);
        on(this::integralRule, CREDITS_PATH + "queryIntegralRule", CREDIT_HOSTS);
        on(this::doneTasks, CREDITS_PATH + "getDoneUserTasks", CREDIT_HOSTS);
        on(this::creditStore, CREDITS_PATH + "autologin", CREDIT_HOSTS);
        on(this::payTypes, "/payment/getPaymentType", NAVCO);
        on(this::unionpayTn, "/payment/unionpayTN", NAVCO);
        on(q -> "fail", "/payment/alipayNotify", NAVCO);
        on(this::goodsInfo, "/goods/getSecondGoodsInfo", NAVCO);
        on(this::submitOrder, "/order/submitOrder", NAVCO);
        on(this::trackRule, "/project/obd/track-upload/trackRule.zip", DATA);
        goods.add(goods("OBD-STD", "标准版", "199.00", "299.00"));
        goods.add(goods("OBD-PRO", "旗舰版", "299.00", "399.00"));
        publishRoadData();
        publishFirmware(null, null, "3.1.0", "修正里程统计，提升蓝牙连接稳定性");
    }

    private void on(Function<Req, Object> h, String path, String... hosts) {
        for (String host : hosts) routes.put(host + path, h);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange x) throws IOException {
        try {
            URI u = x.getRequestURI();
            Req q = new Req();
            q.x = x;
            q.method = x.getRequestMethod();
            q.host = u.getHost() != null ? u.getHost() + (u.getPort() > 0 ? ":" + u.getPort() : "")
                    : x.getRequestHeaders().getFirst("Host");
            q.path = u.getPath();
            form(q.p, u.getRawQuery());
            q.body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(q.body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    q.json = JsonParser.parseString(text).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : q.json.entrySet())
                        if (e.getValue().isJsonPrimitive()) q.p.put(e.getKey(), e.getValue().getAsString());
                } catch (RuntimeException notJson) {
                    q.json = null;
                }
            } else if (type.contains("x-www-form-urlencoded") || text.matches("[^\\s{]*=[^\\s]*")) {
                form(q.p, text);
            }
            DataFile f = files.get(q.host + q.path);
            if (f != null) {
                file(x, f);
                return;
            }
            Function<Req, Object> h = routes.get(q.host + q.path);
            if (h == null) {
                send(x, 404, "text/plain", ("no " + q.host + q.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            try {
                synchronized (this) {
                    out = h.apply(q);
                }
            } catch (Fail e) {
                out = answer(e.code, e.getMessage());
            }
            if (out instanceof JsonObject) {
                send(x, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof DataFile) {
                file(x, (DataFile) out);
            } else {
                send(x, 200, "text/html; charset=utf-8", String.valueOf(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Whole file (200) or one byte range (206); Last-Modified is the publication time. */
    private static void file(HttpExchange x, DataFile f) throws IOException {
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        x.getResponseHeaders().set("Last-Modified", http.format(f.modified));
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = x.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(x, 200, "application/octet-stream", f.bytes);
            return;
        }
        int len = f.bytes.length;
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        int a = -1, b = len - 1;
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                a = Math.max(0, len - Integer.parseInt(m.group(2)));
            } else {
                a = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) b = Math.min(b, Integer.parseInt(m.group(2)));
            }
        }
        // A Range that the pattern does not fit, such as two ranges "bytes=0-9,20-29", leaves a at
        // -1 and is answered 416 here, whereas an HTTP server may instead ignore the header and
        // send the whole file with 200, or answer each range in a multipart 206.
        if (a < 0 || a > b) {
            x.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(x, 416, "text/plain", new byte[0]);
            return;
        }
        x.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + len);
        byte[] part = new byte[b - a + 1];
        System.arraycopy(f.bytes, a, part, 0, part.length);
        send(x, 206, "application/octet-stream", part);
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(x.getRequestMethod());
        x.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok() {
        return answer(200, "ok");
    }

    static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte d : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", d));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A server time in ms, strictly increasing so that "newer than" is exact. */
    private long stamp() {
        lastStamp = Math.max(clock.millis(), lastStamp + 1);
        return lastStamp;
    }

    private void message(String title, String body) {
        JsonObject m = new JsonObject();
        m.addProperty("utime", stamp());
        m.addProperty("title", title);
        m.addProperty("body", body);
        messages.add(m);
    }

    // ---- accounts ----

    /** The caller's user id: 1001 without a token, 1401 for a token bound to another user. */
    private String user(Req q, String userId) {
        String token = token(q);
        String bound = tokens.get(token);
        if (userId == null || userId.isEmpty()) {
            if (bound == null) throw new Fail(1401, "unknown token");
            return bound;
        }
        if (bound == null) tokens.put(token, userId);
        else if (!bound.equals(userId)) throw new Fail(1401, "token of another user");
        return userId;
    }

    private String token(Req q) {
        String token = q.token();
        if (token.isEmpty()) throw new Fail(1001, "not logged in");
        return token;
    }

    private Account account(Req q, String... userIdNames) {
        return accounts.computeIfAbsent(user(q, q.get(userIdNames)), k -> new Account());
    }

    private JsonObject car(Account a, String carId) {
        JsonObject car = a.cars.get(carId);
        if (car == null) throw new Fail(1404, "no such car");
        return car;
    }

    // ---- speed cameras, track rule, firmware ----

    private Object roadVersion(Req q) {
        token(q);
        long since = q.num("updatetime");
        q.need("use_product");
        q.need("engine_version");
        JsonObject o = ok();
        JsonArray data = new JsonArray();
        if (since < Long.parseLong(road.get("updateTime").getAsString())) data.add(road.deepCopy());
        o.add("data", data);
        return o;
    }

    private Object trackRule(Req q) {
        String key = DATA + q.path;
        if (!files.containsKey(key)) {
            JsonObject cfg = new JsonObject();
            JsonArray schemes = new JsonArray();
            // GPRMC field 7 is the speed in knots; GPGGA field 9 the altitude in metres
            schemes.add(scheme("速度", "GPRMC>7", "#FF831FFE", new int[]{0, 16, 32, 49, 65},
                    "#FF0FDA2C", "#FF1FB7FE", "#FFFEAD1F", "#FFFE441F"));
            schemes.add(scheme("海拔", "GPGGA>9", "#FF9E9E9E", new int[]{-100, 100, 500, 1500, 9000},
                    "#FF1FB7FE", "#FF0FDA2C", "#FFFEAD1F", "#FFFE441F"));
            cfg.add("iconFiles", new JsonArray());
            cfg.add("showSchemes", schemes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("config.json"));
                zip.write(cfg.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.put(key, new DataFile(out.toByteArray(), stamp()));
        }
        return files.get(key);
    }

    private static JsonObject scheme(String label, String field, String dflt, int[] bounds, String... colors) {
        JsonObject s = new JsonObject(), line = new JsonObject(), icon = new JsonObject();
        JsonArray rules = new JsonArray();
        for (int i = 0; i < colors.length; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("color", colors[i]);
            r.addProperty("rangeStart", bounds[i]);
            r.addProperty("rangeEnd", bounds[i + 1]);
            rules.add(r);
        }
        line.addProperty("field", field);
        line.addProperty("defaultColor", dflt);
        line.add("colorRule", rules);
        icon.addProperty("field", field);
        icon.add("filterAndPriority", new JsonArray());
        s.addProperty("lable", label);
        s.add("icon", icon);
        s.add("lineColor", line);
        return s;
    }

    private Object firmwareCheck(Req q) {
        token(q);
        String brand = q.get("brand"), model = q.get("model"), current = q.get("version");
        JsonObject best = null;
        for (JsonObject fw : firmware) {
            boolean spec = fw.get("isSpec").getAsBoolean();
            if (spec && !(fw.get("brand").getAsString().equals(brand) && fw.get("model").getAsString().equals(model)))
                continue;
            if (best == null || spec) best = fw;
        }
        if (best == null) throw new Fail(1404, "no firmware");
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : best.entrySet()) o.add(e.getKey(), e.getValue());
        o.addProperty("hasNew", compareVersions(best.get("version").getAsString(), current) > 0);
        return o;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    private Object queryBrand(Req q) {
        Map<String, JsonArray> brands = new LinkedHashMap<>();
        for (JsonObject fw : firmware)
            if (fw.get("isSpec").getAsBoolean())
                brands.computeIfAbsent(fw.get("brand").getAsString(), k -> new JsonArray()).add(fw.get("model"));
        JsonArray data = new JsonArray();
        String only = q.get("brand");
        brands.forEach((b, models) -> {
            if (!only.isEmpty() && !only.equals(b)) return;
            JsonObject o = new JsonObject();
            o.addProperty("brand", b);
            o.add("models", models);
            data.add(o);
        });
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private Object vinCollector(Req q) {
        Account a = account(q, "userId", "user_id");
        String vin = q.need("vin").toUpperCase(Locale.ROOT);
        if (!VIN.matcher(vin).matches()) throw new Fail(1400, "bad vin");
        JsonObject v = new JsonObject();
        v.addProperty("vin", vin);
        v.addProperty("brand", q.need("brand"));
        v.addProperty("model", q.get("model"));
        v.addProperty("time", stamp());
        a.vins.add(v);
        return ok();
    }

    // ---- cars, SN, trips ----

    /** A new account gets its first car slot, with no model yet, for the app to fill in. */
    private Object carQuery(Req q) {
        Account a = account(q, "user_id", "userId");
        if (a.cars.isEmpty()) {
            String id = "car" + (++seq);
            JsonObject car = new JsonObject();
            car.addProperty("car_id", id);
            a.cars.put(id, car);
        }
        JsonObject o = ok();
        JsonArray cars = new JsonArray();
        a.cars.values().forEach(c -> cars.add(c.deepCopy()));
        o.add("arrays", cars);
        return o;
    }

    /** Stores the body as received; a plain JSON body also updates (or adds) the car it names. */
    private Object carUpdate(Req q) {
        if (q.body.length == 0) throw new Fail(1400, "empty body");
        Account a = account(q, "user_id", "userId");
        a.carUploads.add(q.body);
        JsonObject o = ok();
        if (q.json != null) {
            String id = q.get("car_id");
            if (id.isEmpty()) id = "car" + (++seq);
            JsonObject car = a.cars.computeIfAbsent(id, k -> new JsonObject());
            for (Map.Entry<String, JsonElement> e : q.json.entrySet())
                if (!e.getKey().equals("user_id") && !e.getKey().equals("token")) car.add(e.getKey(), e.getValue());
            car.addProperty("car_id", id);
            o.addProperty("car_id", id);
        }
        return o;
    }

    private Object snBind(Req q) {
        Account a = account(q, "user_id", "userId");
        String sn = q.need("sn").toUpperCase(Locale.ROOT);
        JsonObject car = car(a, q.need("car_id", "carId"));
        if (!SN.matcher(sn).matches()) throw new Fail(1406, "invalid sn");
        for (Account other : accounts.values())
            for (JsonObject c : other.cars.values())
                if (c != car && c.has("sn") && sn.equals(c.get("sn").getAsString())) throw new Fail(1409, "sn already bound");
        if (car.has("sn") && !car.get("sn").getAsString().isEmpty()) throw new Fail(1410, "car already bound");
        car.addProperty("sn", sn);
        car.addProperty("snPwd", String.format("%04d", Math.floorMod(sn.hashCode() * 31 + seq++, 10000)));
        JsonObject o = ok();
        o.addProperty("sn", sn);
        o.addProperty("snPwd", car.get("snPwd").getAsString());
        return o;
    }

    private Object snUnbind(Req q) {
        Account a = account(q, "user_id", "userId");
        JsonObject car = car(a, q.need("car_id", "carId"));
        if (!car.has("sn") || !car.get("sn").getAsString().equalsIgnoreCase(q.need("sn"))) throw new Fail(1404, "sn not bound");
        car.addProperty("sn", "");
        car.addProperty("snPwd", "");
        return ok();
    }

    /** Trips the uploader sends: one trip object (the fields sync returns) or {"arrays":[...]}, carId as parameter. */
    private Object tripUpload(Req q) {
        Account a = account(q, "userId", "user_id");
        String carId = q.need("carId", "car_id");
        if (q.json == null) throw new Fail(1400, "no trip");
        JsonArray in = q.json.has("arrays") ? q.json.getAsJsonArray("arrays") : new JsonArray();
        if (!q.json.has("arrays")) in.add(q.json);
        for (JsonElement e : in) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (!t.has("stime")) throw new Fail(1400, "trip without stime");
            t.remove("userId");
            t.remove("carId");
            a.trips.removeIf(o -> o.get("_car").getAsString().equals(carId) && o.get("stime").equals(t.get("stime")));
            t.addProperty("_car", carId);
            t.addProperty("_ut", stamp());
            a.trips.add(t);
        }
        JsonObject o = ok();
        o.addProperty("count", in.size());
        return o;
    }

    private Object tripSync(Req q) {
        Account a = account(q, "userId", "user_id");
        String carId = q.need("carId", "car_id");
        long since = q.num("updateTime");
        long count = q.num("count");
        if (count == 0 || count < -1) throw new Fail(1400, "bad count");
        List<JsonObject> all = new ArrayList<>(), newer = new ArrayList<>();
        for (JsonObject t : a.trips) {
            if (!t.get("_car").getAsString().equals(carId)) continue;
            all.add(t);
            if (t.get("_ut").getAsLong() > since) newer.add(t);
        }
        newer.sort((u, v) -> Long.compare(u.get("_ut").getAsLong(), v.get("_ut").getAsLong()));
        JsonObject o = ok();
        o.addProperty("totalSyncCount", newer.size());
        o.addProperty("totalAllCount", all.size());
        if (count > 0) {
            JsonArray page = new JsonArray();
            long last = since;
            for (JsonObject t : newer.subList(0, (int) Math.min(count, newer.size()))) {
                JsonObject c = t.deepCopy();
                last = c.remove("_ut").getAsLong();
                c.remove("_car");
                page.add(c);
            }
            JsonObject car = a.cars.get(carId);
            o.addProperty("updateTime", last);
            o.addProperty("mac", car != null && car.has("mac") ? car.get("mac").getAsString() : "");
            o.addProperty("car_code", car != null && car.has("car_code") ? car.get("car_code").getAsString() : "");
            o.add("arrays", page);
        }
        return o;
    }

    // ---- push and message box ----

    private Object pushBind(Req q) {
        Account a = account(q, "userId");
        JsonObject b = new JsonObject();
        b.addProperty("channelID", q.get("channelID"));
        b.addProperty("bdUserId", q.get("bdUserId"));
        a.push.put("baidu", b);
        return ok();
    }

    private Object aiBind(Req q) {
        Account a = account(q, "userId", "user_id");
        JsonObject b = new JsonObject();
        b.addProperty("appkey", q.get("appkey"));
        b.addProperty("clientId", q.need("clientId", "pushToken"));
        a.push.put("aixintui", b);
        return ok();
    }

    private Object messageTitle(Req q) {
        q.need("useProduct");
        q.need("city");
        long since = q.num("etime");
        JsonObject latest = null;
        int newer = 0;
        for (JsonObject m : messages) {
            if (m.get("utime").getAsLong() > since) {
                newer++;
                latest = m;
            }
        }
        if (latest == null) {
            JsonObject o = answer(1404, "no new message");
            o.addProperty("code", "1404");
            return o;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("msg", "ok");
        o.addProperty("utime", latest.get("utime").getAsString());
        o.addProperty("etime", String.valueOf(latest.get("utime").getAsLong() + 30L * 24 * 3600 * 1000));
        o.addProperty("totale", String.valueOf(newer));
        o.addProperty("titile", latest.get("title").getAsString());
        return o;
    }

    private Object messageList(Req q) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>消息盒子</title></head><body>");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            h.append("<div class=\"msg\"><h3>").append(esc(m.get("title").getAsString())).append("</h3><p>")
                    .append(esc(m.get("body").getAsString())).append("</p><small>")
                    .append(day.format(m.get("utime").getAsLong())).append("</small></div>");
        }
        return h.append("<p>").append(esc(q.get("city"))).append(" · ").append(esc(q.get("channel")))
                .append(" · ").append(esc(q.get("version"))).append("</p></body></html>").toString();
    }

    /** The data-analysis page of one trip (the online config's link): the trip's period and length. */
    private Object tripAnalysis(Req q) {
        long start = q.num("start_time"), end = q.num("end_time");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>行程数据分析</title></head><body><h3>"
                + day.format(start) + " – " + day.format(end) + "</h3><p>" + (end - start) / 1000 + " 秒</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- credits ----

    private JsonObject credits(Account a) {
        JsonObject o = ok();
        o.addProperty("totalCredits", a.credits);
        return o;
    }

    private Object getIntegral(Req q) {
        return credits(account(q, "userId", "user_id"));
    }

    private Object signIn(Req q) {
        Account a = account(q, "userId", "user_id");
        LocalDate today = LocalDate.now(clock);
        if (today.equals(a.signDay)) {
            JsonObject o = credits(a);
            o.addProperty("code", 1409);
            o.addProperty("msg", "already signed in today");
            return o;
        }
        a.streak = today.minusDays(1).equals(a.signDay) ? a.streak + 1 : 1;
        a.signDay = today;
        int score = Math.min(4 + a.streak, 10); // 5 on the first day, one more each day in a row, at most 10
        a.credits += score;
        JsonObject o = credits(a);
        o.addProperty("signInScore", score);
        o.addProperty("allScore", a.credits);
        return o;
    }

    /** Claims a trip's credits (sent in thousandths, like MileageInfo): at most DAILY_CREDIT_LIMIT a day. */
    private Object addIntegral(Req q) {
        Account a = account(q, "userId", "user_id");
        long start = q.num("startTime"), distance = q.num("naviDistance"), milli = q.num("credits");
        if (distance <= 0 || milli < 1000) throw new Fail(1400, "nothing to claim");
        for (JsonObject c : a.claims)
            if (c.get("startTime").getAsLong() == start) throw new Fail(1409, "trip already claimed");
        LocalDate today = LocalDate.now(clock);
        int used = 0;
        for (JsonObject c : a.claims)
            if (c.get("day").getAsString().equals(today.toString())) used += c.get("credits").getAsInt() / 1000;
        int points = (int) (milli / 1000), granted = Math.min(points, DAILY_CREDIT_LIMIT - used);
        JsonObject o = credits(a);
        if (granted <= 0) {
            o.addProperty("state", 2);
            o.addProperty("taskCredits", 0);
            o.addProperty("toast", false);
            return o;
        }
        JsonObject c = new JsonObject();
        c.addProperty("startTime", start);
        c.addProperty("endTime", q.get("endTime").isEmpty() ? start : q.num("endTime"));
        c.addProperty("naviDistance", distance);
        c.addProperty("credits", granted * 1000);
        c.addProperty("status", 19092003);
        c.addProperty("day", today.toString());
        a.claims.add(c);
        a.credits += granted;
        o = credits(a);
        o.addProperty("state", 1);
        o.addProperty("taskCredits", granted);
        o.addProperty("toast", granted < points);
        o.addProperty("tip", granted < points ? "已达当日领取上限，本次领取" + granted + "积分" : "");
        return o;
    }

    /** The activity: credits doubled from Saturday 00:00 to Sunday 23:59:59 of the current week. */
    private Object integralRule(Req q) {
        LocalDate sat = LocalDate.now(clock).with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
        if (LocalDate.now(clock).getDayOfWeek() == DayOfWeek.SUNDAY) sat = sat.minusDays(7);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        JsonObject o = ok();
        o.addProperty("stime", sat.atStartOfDay().format(f));
        o.addProperty("etime", LocalDateTime.of(sat.plusDays(1), java.time.LocalTime.of(23, 59, 59)).format(f));
        o.addProperty("double", 2);
        o.addProperty("dailyLimit", DAILY_CREDIT_LIMIT);
        return o;
    }

    private Object doneTasks(Req q) {
        Account a = account(q, "userId", "user_id");
        JsonArray tasks = new JsonArray();
        for (int i = a.claims.size() - 1; i >= 0; i--) tasks.add(a.claims.get(i).deepCopy());
        JsonObject o = credits(a);
        o.add("tasks", tasks);
        return o;
    }

    private Object creditStore(Req q) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>积分兑换</title></head><body>");
        Account a;
        try {
            a = account(q, "userId", "user_id");
        } catch (Fail e) {
            return h.append("<p>请重新登录 (").append(e.code).append(")</p></body></html>").toString();
        }
        h.append("<h2>我的积分：").append(a.credits).append("</h2><ul>");
        for (JsonElement g : goods) {
            JsonObject o = g.getAsJsonObject();
            int price = (int) Math.round(Double.parseDouble(o.get("goodsPrice").getAsString()) * 10);
            h.append("<li>").append(esc(o.get("goodsName").getAsString())).append("：").append(price).append(" 积分")
                    .append(a.credits >= price ? "（可兑换）" : "（积分不足）").append("</li>");
        }
        return h.append("</ul></body></html>").toString();
    }

    // ---- shop ----

    private static JsonObject goods(String number, String name, String price, String pre) {
        JsonObject g = new JsonObject();
        g.addProperty("goodsNumber", number);
        g.addProperty("goodsName", name);
        g.addProperty("goodsPrice", price);
        g.addProperty("goodsPricePre", pre);
        g.addProperty("goodsType", "android_2");
        return g;
    }

    private Object goodsInfo(Req q) {
        String type = q.need("goodsType");
        JsonArray data = new JsonArray();
        for (JsonElement g : goods)
            if (g.getAsJsonObject().get("goodsType").getAsString().equals(type)) data.add(g.deepCopy());
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private Object payTypes(Req q) {
        JsonArray data = new JsonArray();
        String[][] types = {{"alipay_client", "支付宝", "/payment/alipayNotify"}, {"unionpay_client", "银联", "/payment/unionpayTN"}};
        for (String[] t : types) {
            JsonObject o = new JsonObject();
            o.addProperty("payType", t[0]);
            o.addProperty("payName", t[1]);
            o.addProperty("url", "http://" + NAVCO + t[2]);
            data.add(o);
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private Object submitOrder(Req q) {
        String tradeNo = q.need("tradeNo");
        String number = q.need("goodsNumber"), price = q.need("price");
        JsonObject g = null;
        for (JsonElement e : goods)
            if (e.getAsJsonObject().get("goodsNumber").getAsString().equals(number)) g = e.getAsJsonObject();
        if (g == null) throw new Fail(1404, "no such goods");
        if (Double.parseDouble(price) != Double.parseDouble(g.get("goodsPrice").getAsString()))
            throw new Fail(1400, "price differs");
        if (!q.need("phone").matches("\\+?[0-9]{7,15}")) throw new Fail(1400, "bad phone");
        if (orders.containsKey(tradeNo)) throw new Fail(1409, "order exists");
        JsonObject o = new JsonObject();
        o.addProperty("tradeNo", tradeNo);
        o.addProperty("goodsNumber", number);
        o.addProperty("goodsName", g.get("goodsName").getAsString());
        o.addProperty("price", g.get("goodsPrice").getAsString());
        o.addProperty("name", q.need("name"));
        o.addProperty("address", q.need("address"));
        o.addProperty("phone", q.get("phone"));
        o.addProperty("status", "unpaid");
        o.addProperty("time", stamp());
        orders.put(tradeNo, o);
        JsonObject r = ok();
        r.addProperty("tradeNo", tradeNo);
        r.addProperty("status", "unpaid");
        return r;
    }

    /** A UnionPay transaction number for an unpaid order; the order stays unpaid. */
    private Object unionpayTn(Req q) {
        JsonObject order = orders.get(q.need("tradeNo"));
        if (order == null) throw new Fail(1404, "no such order");
        if (Double.parseDouble(q.need("price")) != Double.parseDouble(order.get("price").getAsString()))
            throw new Fail(1400, "price differs");
        if (!order.has("tn")) order.addProperty("tn", String.format("%021d", Math.abs((long) order.hashCode()) * 1000 + seq++));
        JsonObject o = ok();
        o.addProperty("tn", order.get("tn").getAsString());
        return o;
    }
}
