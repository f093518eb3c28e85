// Stand-in for the shop's server (R.string.api_base_url, url_updata, url_index): a small local HTTP
// server on 127.0.0.1:18765 holding real state - agreements, version info and an APK to download,
// orders looked up by QR number and updated by meal-out, queued print jobs handed out once and
// confirmed by printerBack, device bindings, late-push reports and pictures put on a path. Tests
// and runs start it in the same JVM and fill it through the static API; main() starts it
// standalone for manual tries.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ShopServer {
    public static final int PORT = 18765;
    public static final String BASE_URL = "http://localhost:" + PORT;
    /** JVM-wide slot for the running HttpServer, so a copy of this class loaded by another
     *  (Robolectric sandbox) class loader can take the port over. */
    private static final String RUNNING_KEY = "shopserver.running";

    private static HttpServer server;
    private static ExecutorService executor;
    private static int versionCode;
    private static String versionDescription;
    private static int nextVelvefenNo;
    private static final Map<String, JSONObject> ordersByNumber = new LinkedHashMap<>();
    private static final List<JSONObject> printJobs = new ArrayList<>();
    private static final List<JSONObject> printerBacks = new ArrayList<>();
    private static final Map<String, JSONObject> bindings = new LinkedHashMap<>();
    private static final List<JSONObject> reports = new ArrayList<>();
    private static final Map<String, byte[]> overrides = new LinkedHashMap<>();
    private static final List<JSONObject> requests = new ArrayList<>();

    static { reset(); }

    private ShopServer() {}

    // ---- static API ----

    public static synchronized void start() throws IOException {
        if (server != null && System.getProperties().get(RUNNING_KEY) == server) return;
        if (server != null) { executor.shutdownNow(); server = null; }
        Object other = System.getProperties().get(RUNNING_KEY);
        if (other instanceof HttpServer) ((HttpServer) other).stop(0);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 16);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.createContext("/", ShopServer::handle);
        s.start();
        server = s;
        System.getProperties().put(RUNNING_KEY, s);
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        System.getProperties().remove(RUNNING_KEY, server);
        server = null;
    }

    /** Back to defaults: version 349 (no update), no orders, jobs, bindings, reports, overrides or log. */
    public static synchronized void reset() {
        versionCode = 349;
        versionDescription = "";
        nextVelvefenNo = 880001;
        ordersByNumber.clear();
        printJobs.clear();
        printerBacks.clear();
        bindings.clear();
        reports.clear();
        overrides.clear();
        requests.clear();
    }

    /** Adds an order that getOrderInfoByQr finds by orderNumber; missing content fields get defaults
     *  (an immediate order, meal ready (state 2), shop meal-out on, no velvefen number). */
    public static synchronized void addOrder(String orderNumber, int orderId, String dailyNumber, JSONObject orderContent) {
        JSONObject content = orderContent == null ? new JSONObject(true) : JSON.parseObject(orderContent.toJSONString());
        content.putIfAbsent("send_time", 0L);
        content.putIfAbsent("send_time_interval", "");
        content.putIfAbsent("contact_name", "");
        content.putIfAbsent("contact_tel", "");
        content.putIfAbsent("address", "");
        content.putIfAbsent("meal_state", 2);
        content.putIfAbsent("shop_meal_out", 1);
        content.putIfAbsent("velvefen_no", "");
        JSONObject order = new JSONObject(true);
        order.put("order_number", orderNumber);
        order.put("order_id", orderId);
        order.put("daily_number", dailyNumber == null ? "" : dailyNumber);
        order.put("order_content", content);
        ordersByNumber.put(orderNumber, order);
    }

    /** Current state of an order (order_number, order_id, daily_number, order_content object), or null. */
    public static synchronized JSONObject order(int orderId) {
        JSONObject order = findOrder(String.valueOf(orderId));
        return order == null ? null : copy(order);
    }

    public static synchronized void addPrintJob(String orderNo, String content, int count) {
        JSONObject job = new JSONObject(true);
        job.put("order_no", orderNo);
        job.put("content", content);
        job.put("count", count);
        job.put("state", "queued");   // queued -> sent -> printed / failed
        printJobs.add(job);
    }

    public static synchronized List<JSONObject> printJobs() { return copies(printJobs); }

    /** Each printerBack received: {order_id, state} ("2" printed, "3" failed). */
    public static synchronized List<JSONObject> printerBacks() { return copies(printerBacks); }

    /** Current device bindings (device_token, push ids, alias, authorization). */
    public static synchronized List<JSONObject> bindings() { return copies(new ArrayList<>(bindings.values())); }

    /** Late-push reports received by robot/index. */
    public static synchronized List<JSONObject> reports() { return copies(reports); }

    public static synchronized void setVersion(int code, String description) {
        versionCode = code;
        versionDescription = description == null ? "" : description;
    }

    /** Answers every following request on path with rawBody (as is); null clears the override. */
    public static synchronized void override(String path, String rawBody) {
        override(path, rawBody == null ? null : rawBody.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves body (a picture, say) on path from now on; null clears it. */
    public static synchronized void override(String path, byte[] body) {
        if (body == null) overrides.remove(path); else overrides.put(path, body);
    }

    /** The request log: {method, path, params, headers (case-insensitive keys)} per request. */
    public static synchronized List<JSONObject> requests() { return new ArrayList<>(requests); }

    /** The latest logged request on path, or null. */
    public static synchronized JSONObject lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (path.equals(requests.get(i).getString("path"))) return requests.get(i);
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        start();
        JSONObject content = new JSONObject(true);
        content.put("contact_name", "张三");
        content.put("contact_tel", "13800001234");
        content.put("address", "示例路1号");
        addOrder("QR0001", 1001, "12", content);
        addPrintJob("1001", "<center>#12</center>\n", 1);
        System.out.println("Shop server stand-in on " + BASE_URL + " (order QR0001 / 1001, one print job)");
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            byte[] body;
            String type = "application/json; charset=utf-8";
            int status = 200;
            synchronized (ShopServer.class) {
                JSONObject entry = new JSONObject(true);
                entry.put("method", ex.getRequestMethod());
                entry.put("path", path);
                entry.put("params", new JSONObject(new LinkedHashMap<>(params)));
                Map<String, Object> logged = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                logged.putAll(headers);
                entry.put("headers", new JSONObject(logged));
                requests.add(entry);
                byte[] raw = overrides.get(path);
                if (raw != null) {
                    body = raw;
                } else if (path.equals("/app/shopmanager.apk")) {
                    body = apk();
                    type = "application/vnd.android.package-archive";
                } else if (path.startsWith("/shop/") && !path.startsWith("/shop/v1/")) {
                    body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>店铺管理</title></head>"
                            + "<body><h1>店铺管理</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    JSONObject answer = answer(path, params, headers);
                    if (answer == null) {
                        status = 404;
                        answer = result(404, "not found");
                    }
                    body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of an API path, updating state; null for an unknown path. Holds the lock. */
    private static JSONObject answer(String path, Map<String, String> p, Map<String, String> headers) {
        switch (path) {
            case "/platform/v2/Agreement/getHomeTypeAgreementList": {
                JSONObject system = new JSONObject(true);
                system.put("privacy_agreement", agreement("《隐私政策》", 1));
                system.put("user_agreement", agreement("《用户协议》", 2));
                JSONObject inner = new JSONObject(true);
                inner.put("system_agreement", system);
                JSONObject data = new JSONObject(true);
                data.put("data", inner);
                return result(1000, "ok").fluentPut("data", data);
            }
            case "/app/version": {
                JSONObject data = new JSONObject(true);
                data.put("versionCode", versionCode);
                data.put("versionName", versionName(versionCode));
                data.put("description", versionDescription);
                data.put("downUrl", BASE_URL + "/app/shopmanager.apk");
                return result(1000, "ok").fluentPut("data", data);
            }
            case "/apishop/order/getOrderInfoByQr": {
                JSONObject order = ordersByNumber.get(p.getOrDefault("order_number", ""));
                if (order == null) return result(1001, "订单不存在");
                JSONObject data = new JSONObject(true);
                data.put("order_id", order.getIntValue("order_id"));
                data.put("daily_number", order.getString("daily_number"));
                data.put("order_content", order.getJSONObject("order_content").toJSONString());
                return result(1000, "ok").fluentPut("data", data);
            }
            case "/apishop/order/mealOutAndSendVelvefen": {
                JSONObject order = findOrder(p.getOrDefault("order_id", ""));
                if (order == null) return result(1001, "订单不存在");
                JSONObject content = order.getJSONObject("order_content");
                if ("1".equals(p.get("is_meal_out"))) content.put("meal_state", 3);
                if ("1".equals(p.get("is_send_velvefen")) && content.getString("velvefen_no").isEmpty()) {
                    content.put("velvefen_no", "KL" + nextVelvefenNo++);
                }
                return result(1000, "操作成功");
            }
            case "/shop/v1/printer/ergodicPrintNew": {
                String token = headers.get("Authorization");
                if (token == null || token.isEmpty()) return result(1002, "未登录");
                List<Object> data = new ArrayList<>();
                for (JSONObject job : printJobs) {
                    if (!"queued".equals(job.getString("state"))) continue;
                    job.put("state", "sent");
                    data.add(List.of(job.getString("order_no"), job.getString("content"), String.valueOf(job.getIntValue("count"))));
                }
                return result(1000, "ok").fluentPut("data", data);
            }
            case "/index/orderPrint/printerBack": {
                String orderId = p.getOrDefault("order_id", "");
                String state = p.getOrDefault("state", "");
                printerBacks.add(new JSONObject(true).fluentPut("order_id", orderId).fluentPut("state", state));
                for (JSONObject job : printJobs) {
                    if (orderId.equals(job.getString("order_no")) && "sent".equals(job.getString("state"))) {
                        job.put("state", "2".equals(state) ? "printed" : "failed");
                    }
                }
                return result(1000, "ok");
            }
            case "/general/v1/device/bind": {
                JSONObject binding = new JSONObject(true);
                for (String key : new String[]{"device_token", "j_push_registration_id", "gt_push_registration_id", "alias"}) {
                    binding.put(key, p.getOrDefault(key, ""));
                }
                binding.put("authorization", headers.getOrDefault("Authorization", ""));
                bindings.put(binding.getString("device_token"), binding);
                return result(1000, "ok");
            }
            case "/general/v1/device/unBind":
                bindings.remove(p.getOrDefault("device_token", ""));
                return result(1000, "ok");
            case "/general/v1/robot/index":
                reports.add(new JSONObject(new LinkedHashMap<>(p)));
                return result(1000, "ok");
            default:
                return null;
        }
    }

    // ---- helpers ----

    private static JSONObject findOrder(String orderId) {
        for (JSONObject order : ordersByNumber.values()) {
            if (String.valueOf(order.getIntValue("order_id")).equals(orderId)) return order;
        }
        return null;
    }

    private static JSONObject result(int code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }

    private static JSONObject agreement(String title, int id) {
        return new JSONObject(true).fluentPut("title", title).fluentPut("agree_info_id", id);
    }

    /** 349 -> "3.4.9", 1203 -> "1.2.0.3". */
    private static String versionName(int code) {
        return String.join(".", String.valueOf(code).split(""));
    }

    /** A small APK-shaped zip of the current version. */
    private static byte[] apk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.velvefen.shopmanager\" android:versionCode=\"" + versionCode
                        + "\" android:versionName=\"" + versionName(versionCode) + "\"/>\n").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write("dex\n035\0".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JSONObject copy(JSONObject o) { return JSON.parseObject(o.toJSONString()); }

    private static List<JSONObject> copies(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) out.add(copy(o));
        return out;
    }
}
