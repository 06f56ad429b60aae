// Stand-in for the login SDK's backend server (see the class comment below).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the login SDK's backend (account, cloud profile, privacy version, analytics and
 * report endpoints): a plain HTTP server on 127.0.0.1:18380, the port in res/values/urls.xml.
 * Everything is kept in memory. No SMS is sent: each code is kept per phone number for a tester
 * to read with {@link #smsCode}. Error codes it answers with: 3 malformed phone number, 4 wrong
 * verification code, 5 no phone bound, 10 mid and mKey don't match (the SDK clears its login),
 * 4 on the cloud paths no such profile (each account has its own, upType "m", from its creation).
 * A tester can also take a base path down ({@link #setDown}) or give one endpoint a raw answer
 * ({@link #respond}). Started by the start command and by tests, stopped by {@link #stop}.
 * The web sign-in pages (/web/Twitter/Login, /web/Apple/Login) hand the result JSON a tester gave
 * ({@link #webSignIn}) to the SDK's JSInterface.onLoginResult, RNCryptor-encrypted with the SDK's
 * app key; with none given, and on other web paths, a plain page.
 */
public final class BackendStub {
    public static final int PORT = 18380;
    private static final String BASE = "http://127.0.0.1:" + PORT;

    private static HttpServer server;
    private static final Random random = new Random();

    /** Every request as "path" followed by its form fields, in arrival order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Each report posted: "classify|jsonData". */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    /** Each analytics message: "api|message". */
    public static final List<String> analytics = Collections.synchronizedList(new ArrayList<String>());

    public static long privacyVersion = 1;

    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> machineCodes = new HashMap<>();
    private static final Map<String, Profile> profiles = new HashMap<>();
    private static final Set<String> down = new HashSet<>();
    private static final Map<String, String[]> canned = new HashMap<>();
    private static final Map<String, String> webResults = new HashMap<>();
    /** The key the SDK's Twitter and Apple sign-in managers decrypt the page's result with. */
    public static final String APP_KEY = "APP_KEY_PLACEHOLDER";
    private static int serial = 1;

    /** One account of a login identity (type and id). */
    public static final class Account {
        public String mid;
        public String mKey;
        public String no;
        public String id;
        public int type;
        public String name = "";
        public String phone = "";
        public String pendingPhone;
        public int smsLock;
        public String loginTime;
        /** When true, ACCOUNT_LOGIN asks for an SMS code sent to the bound phone. */
        public boolean verifyOnLogin;
        public final List<Map<String, Object>> devices = new ArrayList<>();
    }

    static final class Profile {
        String mid;
        String nick = "";
        String imgUrl = "";
        byte[] image;
    }

    private BackendStub() {}

    public static synchronized void start() throws IOException {
        if (server != null) return;
        // A run that still holds the port (another sandbox's copy of this class) is waited for, up to two minutes.
        for (long end = System.currentTimeMillis() + 120000; server == null; ) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException inUse) {
                if (System.currentTimeMillis() > end) throw inUse;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw inUse;
                }
            }
        }
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static void stop() {
        HttpServer running;
        // stop waits for the exchange in progress, which needs this class's lock
        synchronized (BackendStub.class) {
            running = server;
            server = null;
        }
        if (running != null) running.stop(0);
    }

    /** Forgets every account, code, profile, record and switch. */
    public static synchronized void reset() {
        requests.clear();
        reports.clear();
        analytics.clear();
        accounts.clear();
        smsCodes.clear();
        machineCodes.clear();
        profiles.clear();
        down.clear();
        canned.clear();
        webResults.clear();
        privacyVersion = 1;
    }

    /** Adds an account for a login identity; a second call for the same identity adds another. */
    public static synchronized Account addAccount(int type, String id, String name) {
        Account a = new Account();
        a.mid = String.valueOf(100000 + serial++);
        a.mKey = "k" + Long.toHexString(random.nextLong());
        a.no = "N" + a.mid;
        a.type = type;
        a.id = id;
        a.name = name;
        a.loginTime = "2024/01/0" + Math.min(9, serial) + " 10:00:00 +08:00";
        accounts.add(a);
        // the account's own cloud profile, unnamed and without a picture until the user sets them
        profile("m", a.mid);
        return a;
    }

    /** Adds a logged-in device to an account. */
    public static synchronized void addDevice(Account account, String name, String loginTime) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("serialNumber", String.valueOf(serial++));
        d.put("name", name);
        d.put("gameName", "Game");
        d.put("loginTime", loginTime);
        d.put("loginCount", 1);
        account.devices.add(d);
    }

    /** Sets a cloud profile (upType "g" or "m"). */
    public static synchronized void setProfile(String upType, String mid, String nick, String imgUrl) {
        Profile p = profile(upType, mid);
        p.nick = nick;
        p.imgUrl = imgUrl;
    }

    public static synchronized String profileNick(String upType, String mid) {
        Profile p = profiles.get(upType + "/" + mid);
        return p == null ? null : p.nick;
    }

    public static synchronized byte[] profileImage(String upType, String mid) {
        Profile p = profiles.get(upType + "/" + mid);
        return p == null ? null : p.image;
    }

    /** The last code "sent" to a phone number, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    /** A down base path (e.g. "/cloud1/") answers every request with HTTP 503. */
    public static synchronized void setDown(String basePath, boolean isDown) {
        if (isDown) down.add(basePath); else down.remove(basePath);
    }

    /** Endpoint api (e.g. "GetProfile") answers with this status and raw body until reset. */
    public static synchronized void respond(String api, int status, String body) {
        canned.put(api, new String[]{String.valueOf(status), body});
    }

    /** The web sign-in page (e.g. "Twitter/Login") ends with this result JSON until reset. */
    public static synchronized void webSignIn(String page, String resultJson) {
        webResults.put(page, resultJson);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = readForm(exchange);
        int status = 200;
        String body;
        String type = "application/json; charset=utf-8";
        byte[] raw = null;
        synchronized (BackendStub.class) {
            requests.add(path + " " + form);
            String base = path.substring(0, path.indexOf('/', 1) + 1);
            String api = path.substring(base.length());
            if (down.contains(base)) {
                status = 503;
                body = "down";
            } else if (canned.containsKey(api)) {
                status = Integer.parseInt(canned.get(api)[0]);
                body = canned.get(api)[1];
            } else if (base.equals("/account/")) {
                body = account(api, form).toString();
            } else if (base.startsWith("/cloud")) {
                if (api.startsWith("Avatar/")) {
                    Profile p = profiles.get(api.substring(7));
                    raw = p == null ? null : p.image;
                    type = "image/png";
                    body = "";
                    if (raw == null) status = 404;
                } else {
                    body = cloud(base, api, form).toString();
                }
            } else if (base.equals("/privacy/")) {
                body = String.valueOf(privacyVersion);
            } else if (base.equals("/analysis/")) {
                analytics.add(api + "|" + form.get("message"));
                body = "ok";
            } else if (base.equals("/report/")) {
                reports.add(api + "|" + form.get("jsonData"));
                body = "ok";
            } else if (base.equals("/web/")) {
                type = "text/html; charset=utf-8";
                body = webPage(api);
            } else {
                status = 404;
                body = "";
            }
        }
        if (raw == null) raw = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, raw.length == 0 ? -1 : raw.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw);
        }
    }

    private static String webPage(String api) {
        String result = webResults.get(api);
        if (result == null) return "<html><body><h1>" + api + "</h1></body></html>";
        try {
            byte[] data = new AES256JNCryptor().encryptData(result.getBytes(StandardCharsets.UTF_8), APP_KEY.toCharArray());
            return "<html><body><script>JSInterface.onLoginResult('"
                    + Base64.getEncoder().encodeToString(data) + "');</script></body></html>";
        } catch (CryptorException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String text = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            text = buffer.toString("UTF-8");
        }
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("state", 1);
        return o;
    }

    private static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("state", 0);
        o.addProperty("errorCode", code);
        return o;
    }

    private static JsonObject accountsOf(List<Account> list, String machineCode) {
        JsonObject o = ok();
        JsonArray array = new JsonArray();
        for (Account a : list) {
            JsonObject j = new JsonObject();
            j.addProperty("mid", a.mid);
            j.addProperty("id", a.id);
            j.addProperty("mKey", a.mKey);
            j.addProperty("name", a.name);
            j.addProperty("thirdParty", a.type);
            j.addProperty("bindPhoneNumber", a.phone);
            j.addProperty("smsLock", a.smsLock);
            j.addProperty("loginTime", a.loginTime);
            array.add(j);
        }
        o.add("arrAccountData", array);
        if (machineCode != null) o.addProperty("ioMachineCode", machineCode);
        return o;
    }

    private static Account find(Map<String, String> form) {
        for (Account a : accounts) {
            if (a.mid.equals(form.get("mid")) && a.mKey.equals(form.get("mKey"))) return a;
        }
        return null;
    }

    private static String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    private static boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    private static void recordDevice(Account a, String name) {
        if (name != null) addDevice(a, name, "2024/02/01 09:00:00 +08:00");
    }

    private static JsonObject account(String api, Map<String, String> form) {
        if (api.equals("GetAccount")) {
            int type = Integer.parseInt(form.get("帳號型態"));
            String id = form.get("id");
            // A guest without an id gets a new guest account.
            if (id == null || id.isEmpty()) id = "guest-" + Long.toHexString(random.nextLong());
            List<Account> list = new ArrayList<>();
            for (Account a : accounts) if (a.type == type && a.id.equals(id)) list.add(a);
            // A phone login sends the machine code that its verification handed out.
            for (Map.Entry<String, String> e : machineCodes.entrySet()) {
                if (type == 103 && e.getValue().equals(id)) {
                    for (Account a : accounts) if (e.getKey().equals(a.phone)) list.add(a);
                    return accountsOf(list, null);
                }
            }
            if (list.isEmpty()) list.add(addAccount(type, id, ""));
            return accountsOf(list, null);
        }
        if (api.equals("SendSms")) {
            String phone = form.get("門號");
            if (phone == null || !phone.matches("\\+?[0-9]{6,15}")) return error(3);
            sendCode(phone);
            return ok();
        }
        if (api.equals("CompleteVerification")) {
            String phone = form.get("門號");
            if (!codeMatches(phone, form.get("驗證碼"))) return error(4);
            List<Account> list = new ArrayList<>();
            for (Account a : accounts) if (phone.equals(a.phone)) list.add(a);
            if (list.isEmpty()) {
                Account a = addAccount(103, phone, "");
                a.phone = phone;
                list.add(a);
            }
            for (Account a : list) recordDevice(a, form.get("裝置名稱"));
            if (!machineCodes.containsKey(phone)) machineCodes.put(phone, "MC" + Long.toHexString(random.nextLong()));
            return accountsOf(list, machineCodes.get(phone));
        }
        Account a = find(form);
        if (a == null) return error(10);
        switch (api) {
            case "GetAccountInfo":
                return accountsOf(Collections.singletonList(a), null);
            case "AccountLogin": {
                if (a.verifyOnLogin && !a.phone.isEmpty()) {
                    sendCode(a.phone);
                    JsonObject o = ok();
                    o.addProperty("state", 1);
                    return o;
                }
                JsonObject o = ok();
                o.addProperty("state", 2);
                o.addProperty("no", a.no);
                return o;
            }
            case "LoginVerify": {
                if (!codeMatches(a.phone, form.get("驗證碼"))) return error(4);
                JsonObject o = ok();
                o.addProperty("state", 2);
                o.addProperty("no", a.no);
                return o;
            }
            case "LoginModeSms":
                if (a.phone.isEmpty()) return error(5);
                sendCode(a.phone);
                return ok();
            case "LoginModeSmsComplete":
                if (!codeMatches(a.phone, form.get("驗證碼"))) return error(4);
                a.smsLock = a.smsLock == 255 ? 0 : 255;
                return accountsOf(Collections.singletonList(a), null);
            case "GetAllDevice": {
                JsonObject o = ok();
                o.add("arrDeviceData", new Gson().toJsonTree(a.devices));
                return o;
            }
            case "DeleteDevice":
                for (Map<String, Object> d : a.devices) {
                    if (d.get("serialNumber").equals(form.get("流水號"))) {
                        a.devices.remove(d);
                        return ok();
                    }
                }
                return error(4);
            case "BindPhoneSms": {
                String phone = form.get("門號");
                if (phone == null || !phone.matches("\\+?[0-9]{6,15}")) return error(3);
                a.pendingPhone = phone;
                sendCode(phone);
                return ok();
            }
            case "BindPhoneVerify":
                if (!codeMatches(a.pendingPhone, form.get("驗證碼"))) return error(4);
                a.phone = a.pendingPhone;
                recordDevice(a, form.get("裝置名稱"));
                return accountsOf(Collections.singletonList(a), null);
            case "UnbindPhoneSms":
                if (a.phone.isEmpty() || !a.phone.equals(form.get("門號"))) return error(5);
                sendCode(a.phone);
                return ok();
            case "UnbindPhoneVerify":
                if (!codeMatches(a.phone, form.get("驗證碼"))) return error(4);
                a.phone = "";
                return accountsOf(Collections.singletonList(a), null);
            case "GetPhoneByCode":
            case "BindPhoneByCode":
                for (Map.Entry<String, String> e : machineCodes.entrySet()) {
                    if (e.getValue().equals(form.get("機碼"))) {
                        if (api.equals("GetPhoneByCode")) {
                            JsonObject o = ok();
                            o.addProperty("門號", e.getKey());
                            return o;
                        }
                        a.phone = e.getKey();
                        return accountsOf(Collections.singletonList(a), null);
                    }
                }
                return error(5);
            default:
                return error(255);
        }
    }

    private static Profile profile(String upType, String mid) {
        String key = upType + "/" + mid;
        Profile p = profiles.get(key);
        if (p == null) {
            p = new Profile();
            p.mid = mid;
            profiles.put(key, p);
        }
        return p;
    }

    private static JsonObject profileJson(Profile p) {
        JsonObject o = ok();
        o.addProperty("mid", p.mid);
        o.addProperty("nick", p.nick);
        o.addProperty("imgUrl", p.imgUrl);
        return o;
    }

    private static JsonObject cloud(String base, String api, Map<String, String> form) {
        String upType = form.get("upType");
        switch (api) {
            case "GetProfile": {
                Profile p = profiles.get(upType + "/" + form.get("mid"));
                return p == null ? error(4) : profileJson(p);
            }
            case "GetProfiles": {
                // midArray arrives as {"midArray":"[12, 34]"}.
                String list = JsonParser.parseString(form.get("midArray")).getAsJsonObject().get("midArray").getAsString();
                JsonArray data = new JsonArray();
                for (String mid : list.replaceAll("[\\[\\] ]", "").split(",")) {
                    Profile p = profiles.get(upType + "/" + mid);
                    if (p != null) data.add(profileJson(p));
                }
                JsonObject o = ok();
                o.add("data", data);
                return o;
            }
            case "UploadProfile": {
                Profile p = profile(upType, form.get("mid"));
                if ("頭貼".equals(form.get("dataType"))) {
                    p.image = Base64.getMimeDecoder().decode(form.get("data"));
                    // a new URL for each picture, as a server's, so that caches keyed by it show the new one
                    p.imgUrl = BASE + base + "Avatar/" + upType + "/" + p.mid + "?v=" + serial++;
                } else {
                    p.nick = form.get("data");
                }
                return profileJson(p);
            }
            case "GetCode": {
                JsonObject o = ok();
                JsonArray data = new JsonArray();
                String[][] codes = {{"886", "TW", "Taiwan"}, {"852", "HK", "Hong Kong"}, {"81", "JP", "Japan"}, {"1", "US", "United States"}};
                for (String[] c : codes) {
                    JsonObject j = new JsonObject();
                    j.addProperty("callingCode", c[0]);
                    j.addProperty("countryCode", c[1]);
                    j.addProperty("name", c[2]);
                    data.add(j);
                }
                o.add("data", data);
                return o;
            }
            case "GetPlatformData": {
                JsonObject o = ok();
                JsonArray data = new JsonArray();
                int[] numbers = {2, 3, 6, 8, 11, 103};
                String[] names = {"Facebook", "Guest", "Google", "Twitter", "Apple", "Phone"};
                for (int i = 0; i < numbers.length; i++) {
                    JsonObject j = new JsonObject();
                    j.addProperty("number", numbers[i]);
                    j.addProperty("name", names[i]);
                    j.addProperty("icon", "");
                    data.add(j);
                }
                o.add("data", data);
                return o;
            }
            default:
                return error(255);
        }
    }

    /** Runs the stand-in alone until the process is stopped. */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend stand-in on " + BASE);
    }
}
