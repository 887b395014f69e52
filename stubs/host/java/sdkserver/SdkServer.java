package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the login/pay SDK's publisher server (http://sdk-server.example/srv/, the
 * URL_SERVER of UnityPlayerActivity). A plain HTTP server on a free port of the loopback address:
 * start() points the JVM's http.proxyHost/http.proxyPort at it, so the app's URL stays as written
 * and each request arrives with its full URL. It reads "data" (encoded as ParamEncoder encodes it)
 * and answers each path of ApiConfig.ApiPath with flat JSON: code 0 and the fields the SDK reads,
 * or a non-zero code and msg. Accounts, passwords, binds and orders live in memory while it runs;
 * the goods and their pay channels come from the stand-ins' catalog (/stubs/catalog.tsv). MyCard
 * orders are paid on a web page stand-in (/mycard/pay), which answers unpaid unless a test's own
 * call to payNextWebOrder() made the next web payment paid.
 */
public class SdkServer implements HttpHandler {
    private static final int ERR_REQUEST = 100;
    private static final int ERR_TOKEN = 101;
    private static final int ERR_ACCOUNT = 102;
    private static final int ERR_PASSWORD = 103;
    private static final int ERR_BIND = 104;
    private static final int ERR_ORDER = 105;

    // catalog columns
    private static final int SKU = 1, NAME = 2, PRICE = 3, CURRENCY = 4, PAY_IDS = 5;

    // third-party user types (ThirdChannel) and the names BindInfo reads them under
    private static final int[] BIND_TYPES = {1, 2, 5, 8};
    private static final String[] BIND_NAMES = {"fb", "google", "twitter", "line"};

    private static final String SITE = "http://sdk-server.example/";
    // where the MyCard page sends the player when the payment is done or has failed
    private static final String PAID_URL = SITE + "mycard/paid", FAILED_URL = SITE + "mycard/failed";

    private static boolean payNextWeb;

    private static class Account {
        String suid;
        String uid;
        String password;
        int userType;
        boolean isNew = true;
        final Map<Integer, String> binds = new HashMap<>();
    }

    private final HttpServer server;
    private final Map<String, String[]> catalog = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> thirds = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final String publicKey;
    private int lastSuid = 10000000;
    private int orderCount;

    private SdkServer() throws IOException, NoSuchAlgorithmException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                SdkServer.class.getResourceAsStream("/stubs/catalog.tsv"), UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] goods = line.split("\t");
                    catalog.put(goods[0], goods);
                }
            }
        }
        // the Play licence key the SDK checks for before billing
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static SdkServer start() {
        try {
            SdkServer sdkServer = new SdkServer();
            System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty("http.proxyPort", String.valueOf(sdkServer.port()));
            return sdkServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Test hook: the next payment on the MyCard page stand-in ends paid instead of unpaid. Only a
     * test calls this, before the payment it wants paid.
     */
    public static synchronized void payNextWebOrder() {
        payNextWeb = true;
    }

    /** Whether a URL is on this server's site. */
    public boolean serves(String url) {
        return url.startsWith(SITE);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf("/srv/");
        path = at >= 0 ? path.substring(at + 5) : path.substring(1);
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(exchange.getRequestBody().readAllBytes(), UTF_8), params);
        if (path.equals("mycard/pay")) {
            payPage(exchange, params.get("order"));
            return;
        }
        JSONObject answer;
        try {
            answer = answer(path, decode(params.get("data")));
        } catch (Exception e) {
            answer = error(ERR_REQUEST, "bad request: " + e);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject data) throws JSONException {
        Account account = tokens.get(data.optString("accessToken"));
        String thirdKey = thirdKey(data);
        switch (path) {
            case "v1/sys/init.lg":
                JSONObject control = new JSONObject();
                for (String flag : new String[]{"qk_login", "fb_login", "google_login", "twitter_login", "line_login",
                        "uname_login", "ext_login", "show_register_tip", "show_help_dialog", "show_agr"}) {
                    control.put(flag, 1);
                }
                JSONObject helpInfo = new JSONObject().put("tel", "+1-555-0100")
                        .put("email", "support@sdk-server.example").put("facebook", SITE + "fans")
                        .put("userAgrUrl", SITE + "agreement/user.html")
                        .put("privacyAgrUrl", SITE + "agreement/privacy.html")
                        .put("ruleAgrUrl", SITE + "agreement/rules.html");
                return ok().put("control", control).put("helpInfo", helpInfo);
            case "v1/sys/device.lg":
                devices.put(data.optString("imei"), data.optString("dn"));
                return ok();
            case "v1/sys/confirmAgreement.lg":
                return ok();
            case "v1/login/qklgn.lg":
                Account guest = accounts.get(data.optString("suid"));
                return login(guest != null ? guest : newAccount());
            case "v1/login/checkreg.lg":
                if (thirdKey == null) {
                    return error(ERR_REQUEST, "no third-party account");
                }
                // status 0: not registered yet
                return ok().put("status", thirds.containsKey(thirdKey) ? 1 : 0);
            case "v1/login/lgn.lg":
                if (thirdKey == null) {
                    return error(ERR_REQUEST, "no third-party account");
                }
                Account third = thirds.get(thirdKey);
                if (third == null) {
                    third = newAccount();
                    bind(third, thirdKey);
                }
                return login(third);
            case "v1/login/unameLgn.lg":
                return passwordLogin(accounts.get(data.optString("suid")), data.optString("password"));
            case "v1/login/extLgn.lg":
                // the login name is the account's uid or its suid
                Account named = accounts.get(data.optString("loginName"));
                for (Account a : accounts.values()) {
                    named = a.uid.equals(data.optString("loginName")) ? a : named;
                }
                return passwordLogin(named, data.optString("password"));
            case "v1/pay/gp/userInfo.lg":
                return account == null ? error(ERR_TOKEN, "not logged in") : user(account, data.optString("accessToken"));
            case "v1/user/bind.lg":
                if (account == null) {
                    return error(ERR_TOKEN, "not logged in");
                }
                if (thirdKey == null) {
                    return error(ERR_REQUEST, "no third-party account");
                }
                Account owner = thirds.get(thirdKey);
                if (owner != null && owner != account || owner == null && account.binds.containsKey(data.optInt("userType"))) {
                    return error(ERR_BIND, "this account is already bound");
                }
                bind(account, thirdKey);
                return user(account, data.optString("accessToken"));
            case "v1/user/bindstatus.lg":
                if (account == null) {
                    return error(ERR_TOKEN, "not logged in");
                }
                JSONObject status = ok().put("uid", account.uid);
                for (int i = 0; i < BIND_TYPES.length; i++) {
                    String id = account.binds.get(BIND_TYPES[i]);
                    status.put(BIND_NAMES[i] + "Bind", id != null ? 1 : 0).put(BIND_NAMES[i] + "NickName", id != null ? id : "");
                }
                return status;
            case "v1/user/setPwd.lg":
                if (account == null) {
                    return error(ERR_TOKEN, "not logged in");
                }
                if (data.optString("password").isEmpty()) {
                    return error(ERR_PASSWORD, "empty password");
                }
                account.password = data.optString("password");
                return ok();
            case "v1/user/bindGuest.lg":
                return bindGuest(account, accounts.get(data.optString("suid")), data);
            case "v1/paytype/payTypeList.lg":
                String[] goods = catalog.get(data.optString("propId"));
                if (goods == null) {
                    return error(ERR_ORDER, "unknown goods");
                }
                JSONArray payTypes = new JSONArray();
                for (String payId : goods[PAY_IDS].split(",")) {
                    payTypes.put(new JSONObject().put("payId", Integer.parseInt(payId)).put("goodsId", goods[0])
                            .put("propName", goods[NAME]).put("price", Double.parseDouble(goods[PRICE]))
                            .put("currency", goods[CURRENCY]).put("showOnWifi", 1));
                }
                return ok().put("paytypeList", payTypes);
            case "v1/paytype/gpGoodsIds.lg":
                JSONArray list = new JSONArray();
                for (String propId : data.optString("propIds").replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                    if (catalog.containsKey(propId)) {
                        list.put(new JSONObject().put("propId", propId).put("goodsId", catalog.get(propId)[SKU]));
                    }
                }
                return list.length() == 0 ? error(ERR_ORDER, "unknown goods") : ok().put("goods", list);
            case "v1/pay/mycard/placeOrder.lg":
                // paid on the MyCard page, which then goes to one of the two callback URLs
                JSONObject order = placeOrder(account, data);
                return order.getInt("code") != 0 ? order : order.put("orderUrl", SITE + "mycard/pay?order=" + order.get("hgOrderNum"))
                        .put("callbackUrl", PAID_URL).put("failedCallbackUrl", FAILED_URL);
            case "v1/pay/gp/placeOrder.lg":
            case "v1/pay/hw/placeOrder.lg":
            case "v1/pay/vivo/placeOrder.lg":
            case "v1/pay/onestore/placeOrder.lg":
                return placeOrder(account, data);
            case "v1/pay/gp/notifyOrder.lg":
            case "v1/pay/hw/notifyOrder.lg":
            case "v1/pay/onestore/notifyOrder.lg":
                String hgOrderNum = data.optString("hgOrderNum");
                Boolean paid = orders.get(hgOrderNum);
                if (paid == null || paid) {
                    return error(ERR_ORDER, paid == null ? "unknown order" : "order already notified");
                }
                orders.put(hgOrderNum, true);
                return ok().put("hgOrderNum", hgOrderNum);
            default:
                return null;
        }
    }

    // a guest (userType 0) until a third-party account is bound to it
    private Account newAccount() {
        Account account = new Account();
        account.suid = String.valueOf(++lastSuid);
        account.uid = "hero" + account.suid;
        accounts.put(account.suid, account);
        return account;
    }

    /**
     * The third-party account a request names: its cUid, or else the subject of its cToken (an ID
     * token), or else the token itself; null when there is none.
     */
    private static String thirdKey(JSONObject data) {
        String id = data.optString("cUid");
        String token = data.optString("cToken");
        if (id.isEmpty()) {
            id = token;
            String[] parts = token.split("\\.", -1);
            try {
                if (parts.length == 3) {
                    id = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), UTF_8)).optString("sub", token);
                }
            } catch (Exception e) {
                // not an ID token: the token names the account
            }
        }
        return id.isEmpty() || data.optInt("userType") == 0 ? null : data.optInt("userType") + ":" + id;
    }

    private void bind(Account account, String thirdKey) {
        int userType = Integer.parseInt(thirdKey.substring(0, thirdKey.indexOf(':')));
        account.binds.put(userType, thirdKey.substring(thirdKey.indexOf(':') + 1));
        thirds.put(thirdKey, account);
        if (account.userType == 0) {
            account.userType = userType;
        }
    }

    private JSONObject login(Account account) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        JSONObject answer = user(account, token).put("status", account.isNew ? 1 : 0);
        account.isNew = false;
        return answer;
    }

    private JSONObject passwordLogin(Account account, String password) throws JSONException {
        if (account == null) {
            return error(ERR_ACCOUNT, "account does not exist");
        }
        if (account.password == null || !account.password.equals(password)) {
            return error(ERR_PASSWORD, "wrong password");
        }
        return login(account);
    }

    /**
     * Keeps a guest: the guest keeps its suid and takes over the binds, type and password of the
     * account just logged in, whose tokens then name the guest.
     */
    private JSONObject bindGuest(Account account, Account guest, JSONObject data) throws JSONException {
        if (account == null) {
            return error(ERR_TOKEN, "not logged in");
        }
        if (guest == null || guest.userType != 0 || account.userType == 0) {
            return error(ERR_BIND, "no guest account to keep");
        }
        guest.userType = account.userType;
        guest.binds.putAll(account.binds);
        for (Map.Entry<Integer, String> entry : account.binds.entrySet()) {
            thirds.put(entry.getKey() + ":" + entry.getValue(), guest);
        }
        if (guest.password == null) {
            guest.password = account.password;
        }
        accounts.remove(account.suid);
        for (Map.Entry<String, Account> entry : tokens.entrySet()) {
            if (entry.getValue() == account) {
                entry.setValue(guest);
            }
        }
        return user(guest, data.optString("accessToken"));
    }

    private JSONObject placeOrder(Account account, JSONObject data) throws JSONException {
        if (account == null) {
            return error(ERR_TOKEN, "not logged in");
        }
        String[] goods = catalog.get(data.optString("goodsId"));
        if (goods == null) {
            return error(ERR_ORDER, "unknown goods");
        }
        String hgOrderNum = String.format(Locale.US, "HG%d%04d", System.currentTimeMillis(), ++orderCount);
        orders.put(hgOrderNum, false);
        // goodsId is the store SKU that billing buys; _p_ the licence key
        return ok().put("hgOrderNum", hgOrderNum).put("goodsId", goods[SKU]).put("goodsName", goods[NAME])
                .put("goodsDesc", goods[NAME]).put("amount", Double.parseDouble(goods[PRICE]))
                .put("currency", goods[CURRENCY]).put("suid", account.suid).put("customMsg", data.optString("customMsg"))
                .put("subscribe", 0).put("_p_", publicKey);
    }

    /**
     * The MyCard pay page stand-in: a billing stand-in that redirects to the failed callback URL
     * with an error, or, after payNextWebOrder(), marks the order paid and redirects to the callback
     * URL.
     */
    private void payPage(HttpExchange exchange, String hgOrderNum) throws IOException {
        String location = FAILED_URL + "?hgOrderNum=" + hgOrderNum + "&error=unpaid";
        synchronized (SdkServer.class) {
            if (payNextWeb && orders.get(hgOrderNum) == Boolean.FALSE) {
                payNextWeb = false;
                orders.put(hgOrderNum, true);
                location = PAID_URL + "?hgOrderNum=" + hgOrderNum;
            }
        }
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static JSONObject user(Account account, String token) throws JSONException {
        return ok().put("suid", account.suid).put("uid", account.uid).put("accessToken", token)
                .put("userType", account.userType).put("pwdStatus", account.password != null ? 1 : 0);
    }

    private static JSONObject ok() {
        return error(0, "success");
    }

    private static JSONObject error(int code, String msg) {
        return new JSONObject(Map.of("code", code, "msg", msg));
    }

    /**
     * Reverses ParamEncoder: the fixed pairs of characters swapped back when longer than 51, then
     * URL-safe Base64 without padding to JSON.
     */
    private static JSONObject decode(String data) throws JSONException {
        char[] chars = data.toCharArray();
        if (chars.length > 51) {
            int[] pairs = {1, 33, 10, 42, 18, 50, 19, 51};
            for (int i = 0; i < pairs.length; i += 2) {
                char c = chars[pairs[i]];
                chars[pairs[i]] = chars[pairs[i + 1]];
                chars[pairs[i + 1]] = c;
            }
        }
        return new JSONObject(new String(Base64.getUrlDecoder().decode(new String(chars)), UTF_8));
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }
}
