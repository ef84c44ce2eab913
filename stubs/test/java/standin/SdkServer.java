package standin;

import com.solmetor.eyu.solmetor.EyuTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's server and the game-config host (stubs/), on 127.0.0.1:18080, the address
 * that android_config and NetWorkConst name. It serves stubs/gameconfig.json, keeps accounts,
 * bindings and orders in memory, checks each request's sign, answers result 1 with the fields the
 * app reads, and prints each request it gets.
 */
public class SdkServer {
    public static final String BASE = "http://127.0.0.1:18080/";

    /** One request: its path (without the leading '/') and its form fields. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** Paths that answer HTTP 500. */
    public static final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
    /** When set, every answer waits until it opens (a test's way to act before a reply). */
    public static volatile CountDownLatch gate;
    /** Pages that tests give: path to body (a game config instead of the file, a translation). */
    public static final Map<String, String> pages = Collections.synchronizedMap(new HashMap<String, String>());
    /** The pay way: 1 sends the payer to the pay page. */
    public static volatile int h5Status;
    /** The pay items: item id, Play product id, product type. */
    public static final List<String[]> payItems = Collections.synchronizedList(new ArrayList<String[]>());

    private static HttpServer sServer;
    private static final Map<String, Account> sIdentities = new HashMap<>();
    private static final Map<String, Account> sAccounts = new HashMap<>();
    private static int sOrders;

    private static class Account {
        final String uid;
        final Map<String, String> bound = new HashMap<>();
        String lastChannel;

        Account(String uid) {
            this.uid = uid;
        }
    }

    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        reset();
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        sServer.createContext("/", SdkServer::handle);
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** Back to a new server: no requests, accounts or failures, the default config and items. */
    public static synchronized void reset() {
        requests.clear();
        failing.clear();
        pages.clear();
        gate = null;
        h5Status = 0;
        payItems.clear();
        payItems.add(new String[]{"1001", "gems_100", "coin"});
        payItems.add(new String[]{"1002", "vip_month", "subscription"});
        sIdentities.clear();
        sAccounts.clear();
    }

    /** The requests to one path so far. */
    public static List<Request> requestsTo(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (gate != null) {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Request request = new Request(path, params);
        requests.add(request);
        System.out.println("server <- " + request);
        String body;
        int status = 200;
        try {
            if (failing.contains(path)) {
                status = 500;
                body = "{\"result\":0,\"msg\":\"server error\"}";
            } else if (pages.containsKey(path)) {
                body = pages.get(path);
            } else if (path.equals("gameconfig.json")) {
                body = new String(Files.readAllBytes(Paths.get("stubs/gameconfig.json")), StandardCharsets.UTF_8);
            } else {
                body = answer(path, params).toString();
            }
        } catch (JSONException e) {
            status = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JSONObject result(int result, String msg) throws JSONException {
        return new JSONObject().put("result", result).put("msg", msg);
    }

    private static synchronized JSONObject answer(String path, Map<String, String> params) throws JSONException {
        if (path.equals("log/report")) {
            return result(1, "ok");
        }
        Map<String, String> signed = new HashMap<>(params);
        String sign = signed.remove("sign");
        if (sign == null || !sign.equals(EyuTool.sign(signed))) {
            return result(10001, "sign error");
        }
        switch (path) {
            case "sys/sys/initSdk":
                return result(1, "ok").put("data", new JSONObject()
                        .put("apiUrl", BASE)
                        .put("protocol", BASE + "protocol.html")
                        .put("privacy", BASE + "privacy.html"));
            case "account/directLogin":
                return login("GUEST", params.get("loginId"));
            case "account/GpLogin":
                return login("GOGL", params.get("idToken"));
            case "account/FbLogin":
                return login("FCBK", params.get("uid"));
            case "account/Bind":
                return bind(params);
            case "account/bind/untied":
                return unbind(params);
            case "pay/pay/getPayStatus":
                return result(1, "ok").put("data", new JSONObject().put("h5_status", h5Status).put("h5_payUrl", BASE + "pay/page"));
            case "pay/pay/createOrder":
                return createOrder(params.get("itemId"));
            case "pay/pay/getPayItem":
                JSONArray items = new JSONArray();
                synchronized (payItems) {
                    for (String[] item : payItems) {
                        items.put(new JSONObject().put("Item_id", item[0]).put("product_id", item[1]).put("product_type", item[2]));
                    }
                }
                return result(1, "ok").put("data", items);
            case "account/login/logOut/":
            case "account/gameReport/report/":
            case "appsfly/afcb/notify/":
            case "account/FbLogin/fbShare":
            case "pay/googlePay/payReport":
            case "pay/googlePay/payBack":
                return result(1, "ok");
            default:
                return result(404, "no such path");
        }
    }

    /** Logs in the account of the identity, making one at its first login. */
    private static JSONObject login(String channel, String id) throws JSONException {
        Account account = sIdentities.get(channel + ":" + id);
        boolean isNew = account == null;
        if (isNew) {
            account = new Account(String.valueOf(10001 + sAccounts.size()));
            sAccounts.put(account.uid, account);
            sIdentities.put(channel + ":" + id, account);
            account.bound.put(channel, id);
        }
        account.lastChannel = channel;
        return result(1, "ok").put("uid", account.uid).put("data", new JSONObject()
                .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("gameToken", UUID.randomUUID().toString())
                .put("user", user(account, isNew)));
    }

    private static JSONObject user(Account account, boolean isNew) throws JSONException {
        JSONObject bindInfo = new JSONObject();
        JSONObject nickName = new JSONObject();
        for (String channel : new String[]{"GOGL", "FCBK"}) {
            String id = account.bound.get(channel);
            bindInfo.put(channel, id == null ? 0 : 1);
            nickName.put(channel, id == null ? "" : id);
        }
        return new JSONObject()
                .put("uid", account.uid)
                .put("lastLoginChannel", account.lastChannel)
                .put("is_login", isNew ? 0 : 1)
                .put("bindInfo", bindInfo)
                .put("nickName", nickName);
    }

    /** The identity a bind or unbind names: the Facebook user, or the Google id token. */
    private static String identity(Map<String, String> params) {
        return "FCBK".equals(params.get("bindType")) ? params.get("uid") : params.get("accessToken");
    }

    private static JSONObject bind(Map<String, String> params) throws JSONException {
        Account account = sAccounts.get(params.get("userId"));
        String channel = params.get("bindType");
        String key = channel + ":" + identity(params);
        if (account == null) {
            return result(10003, "not logged in");
        }
        if (sIdentities.containsKey(key) || account.bound.containsKey(channel)) {
            return result(10004, "already bound");
        }
        sIdentities.put(key, account);
        account.bound.put(channel, identity(params));
        return result(1, "ok").put("data", new JSONObject().put("user", user(account, false)));
    }

    private static JSONObject unbind(Map<String, String> params) throws JSONException {
        Account account = sAccounts.get(params.get("userId"));
        String channel = params.get("bindType");
        if (account == null || !identity(params).equals(account.bound.get(channel))) {
            return result(10005, "not bound");
        }
        account.bound.remove(channel);
        sIdentities.remove(channel + ":" + identity(params));
        return result(1, "unbind success");
    }

    private static JSONObject createOrder(String itemId) throws JSONException {
        synchronized (payItems) {
            for (String[] item : payItems) {
                if (item[1].equals(itemId)) {
                    return result(1, "ok").put("data", new JSONObject()
                            .put("product_id", itemId)
                            .put("order_id", "order-" + (++sOrders))
                            .put("product_type", item[2]));
                }
            }
        }
        return result(20002, "no such item");
    }
}
