// Backend stand-in for the app's API (api.app.example), its OSS upload hosts
// (*.oss-cn-hangzhou.aliyuncs.com) and its media hosts (media-test.example, img.hb.aicdn.com,
// assets.example).
// HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80; the hosts file in stubs/hosts points the names here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.Provider;
import java.security.Security;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start with {@link #start()} (or run {@link #main}); the keystore comes from the system properties
 * stub.keystore and stub.storepass (a JKS holding the key "stub" for the host names). Every API
 * answer is HTTP 200 with the envelope {code, message, data}; an unknown path is HTTP 404.
 */
public final class StubServer {
    static final String API_HOST = "api.app.example";
    static final String MEDIA_HOST = "media-test.example";
    static final String ASSETS_HOST = "assets.example";
    static final String CARD_HOST = "img.hb.aicdn.com";
    static final String OSS_HOST = "oss-cn-hangzhou.aliyuncs.com";
    static final String[] BUCKETS = {"example-bucket", "example-test-bucket"};
    static final String BUNDLE_URL = "https://" + API_HOST + "/bundle/index.js";

    private static final Pattern MOMENT_ID = Pattern.compile("(moment|momentWithOutAuth)/(\\d+)");
    private static final Pattern SHARE_DATA = Pattern.compile("item/(\\d+)/shareData");
    private static final Pattern PAGE = Pattern.compile("page/([A-Za-z0-9_-]+\\.html)");
    private static final Pattern LIST_KEY = Pattern.compile("(.+)\\[(\\d*)]");
    private static final JsonElement NO_ROUTE = new JsonPrimitive("no route");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static StubServer running;

    private final Store store = new Store();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private HttpsServer https;
    private HttpServer http;

    private StubServer() {
    }

    /** Starts the server, or returns the one already running. */
    public static synchronized StubServer start() {
        if (running == null) {
            StubServer s = new StubServer();
            s.open();
            running = s;
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Closes both ports. */
    public void stop() {
        https.stop(0);
        http.stop(0);
        executor.shutdownNow();
        synchronized (StubServer.class) {
            if (running == this) {
                running = null;
            }
        }
        System.out.println("[stub] stopped");
    }

    /** Back to the seed: users, tokens, codes, moments, uploads, bundle and force flag. */
    public void reset() {
        store.load();
    }

    /** The last code "sent" by SMS to this mobile, or null. */
    public String smsCode(String mobile) {
        return store.lastSms(mobile);
    }

    /** The JS bundle that `version` offers from now on, served at its downloadUrl. */
    public void offerBundle(int first, int second, int third, byte[] bytes) {
        store.offerBundle(first, second, third, bytes);
    }

    /** What `version/check` answers as forcibly. */
    public void setForceUpdate(boolean force) {
        store.setForceUpdate(force);
    }

    private void open() {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        String keystore = System.getProperty("stub.keystore");
        String storepass = System.getProperty("stub.storepass");
        if (keystore == null || storepass == null) {
            throw new IllegalStateException("set -Dstub.keystore and -Dstub.storepass");
        }
        try {
            KeyStore ks = KeyStore.getInstance(new File(keystore), storepass.toCharArray());
            // The JDK's own TLS provider: the JDK server can't drive the engine of a provider that a
            // host (Robolectric puts Conscrypt first) may have installed ahead of it.
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, storepass.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS classes now. A host (Robolectric) may have put Conscrypt first,
            // which can't build some of the curves they list; so it steps aside meanwhile, or the
            // first handshake fails on a server thread and every later one hangs.
            Provider first = Security.getProvider("Conscrypt");
            Security.removeProvider("Conscrypt");
            try {
                ssl.createSSLEngine().getSession();
            } finally {
                if (first != null) Security.insertProviderAt(first, 1);
            }
            InetAddress local = InetAddress.getByName("127.0.0.1");
            https = HttpsServer.create(new InetSocketAddress(local, 443), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            try {
                http = HttpServer.create(new InetSocketAddress(local, 80), 64);
            } catch (IOException e) {
                https.stop(0);
                throw e;
            }
        } catch (Exception e) {
            executor.shutdownNow();
            throw new IllegalStateException("stub server cannot start: " + e, e);
        }
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", this::handle);
            s.setExecutor(executor);
            s.start();
        }
        System.out.println("[stub] listening on 127.0.0.1:443 (https) and 127.0.0.1:80 (http)");
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String scheme = ex instanceof HttpsExchange ? "https" : "http";
            System.out.println("[stub] " + ex.getRequestMethod() + " " + scheme + "://" + host + ex.getRequestURI());
            try {
                String bucket = bucketOf(host, ex.getRequestURI().getPath());
                if (API_HOST.equals(host)) {
                    api(ex);
                } else if ((MEDIA_HOST.equals(host) || CARD_HOST.equals(host)) && "GET".equals(ex.getRequestMethod())) {
                    blob(ex, store.media(ex.getRequestURI().getPath().substring(1)));
                } else if (ASSETS_HOST.equals(host) && "GET".equals(ex.getRequestMethod())) {
                    blob(ex, store.asset(ex.getRequestURI().getPath().substring(1)));
                } else if (bucket != null && "PUT".equals(ex.getRequestMethod())) {
                    ossPut(ex, host, bucket);
                } else {
                    send(ex, 404, null, new byte[0], null);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, null, new byte[0], null);
            }
        }
    }

    /** The bucket a request addresses: virtual-host style, or path style on the region host. */
    private static String bucketOf(String host, String path) {
        for (String b : BUCKETS) {
            if (host.equals(b + "." + OSS_HOST) || host.equals(OSS_HOST) && path.startsWith("/" + b + "/")) {
                return b;
            }
        }
        return null;
    }

    // ---- API ----

    private void api(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring(1);
        if ("GET".equals(method) && "bundle/index.js".equals(path)) {
            send(ex, 200, "application/javascript;charset=utf-8", store.bundle(), null);
            return;
        }
        Matcher page = PAGE.matcher(path);
        if ("GET".equals(method) && page.matches()) {
            Path file = Store.ROOT.resolve("pages").resolve(page.group(1));
            if (Files.isRegularFile(file)) {
                send(ex, 200, "text/html;charset=utf-8", Files.readAllBytes(file), null);
            } else {
                send(ex, 404, null, new byte[0], null);
            }
            return;
        }
        Params params = new Params();
        params.parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(method) || "PUT".equals(method)) {
            params.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Integer uid = auth != null && auth.startsWith("Bearer ") ? store.userOf(auth.substring(7).trim()) : null;
        JsonObject envelope = new JsonObject();
        try {
            JsonElement data = route(method, path, params, uid);
            if (data == NO_ROUTE) {
                send(ex, 404, null, new byte[0], null);
                return;
            }
            envelope.addProperty("code", 0);
            envelope.addProperty("message", "操作成功");
            envelope.add("data", data);
        } catch (Store.ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("message", e.getMessage());
            envelope.add("data", JsonNull.INSTANCE);
        }
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8), null);
    }

    private JsonElement route(String method, String path, Params p, Integer uid) {
        switch (method + " " + path) {
            case "GET sms/loginCode":
                return sms("login", p);
            case "GET sms/bindVerifyCode":
                return sms("bind", p);
            case "POST user/mobileLogin":
                return store.mobileLogin(required(p, "mobile", "请填写手机号"), p.get("code"));
            case "POST app/wechatLogin":
                return store.wechatLogin(required(p, "code", "微信授权失败"));
            case "GET user/tokenAvailable":
                if (uid == null) {
                    throw new Store.ApiError(4001, "登录已失效，请重新登录");
                }
                return JsonNull.INSTANCE;
            case "POST user/device": {
                int user = user(uid);
                Map<String, String> device = new LinkedHashMap<>();
                for (String name : new String[]{"code", "deviceName", "jid", "userId"}) {
                    device.put(name, p.get(name));
                }
                store.addDevice(user, device);
                return JsonNull.INSTANCE;
            }
            case "POST user/mobile":
                return store.bindMobile(user(uid), required(p, "mobile", "请填写手机号"), p.get("code"));
            case "GET user/detail":
                return store.detail(user(uid));
            case "GET moment":
                return momentPage(p, user(uid));
            case "GET momentWithOutAuth":
                return momentPage(p, null);
            case "POST moment": {
                List<Integer> itemIds = new ArrayList<>();
                for (String s : p.list("itemIds")) {
                    itemIds.add(number(s));
                }
                return store.createMoment(user(uid), number(p.get("type")), p.get("content"), p.list("images"),
                        p.get("videoUrl"), p.get("videoImage"), itemIds);
            }
            case "POST userLike": {
                int user = user(uid);
                if (number(p.get("type")) != 1) {
                    throw new Store.ApiError(400, "不支持的点赞类型");
                }
                store.like(user, number(p.get("targetId")), number(p.get("status")) == 0);
                return JsonNull.INSTANCE;
            }
            case "GET aliYun/credential":
                user(uid);
                return store.issueCredential();
            case "GET version":
                return store.version(BUNDLE_URL);
            case "GET version/check": {
                JsonObject o = new JsonObject();
                o.addProperty("forcibly", store.forceUpdate());
                return o;
            }
            default:
                break;
        }
        Matcher m = MOMENT_ID.matcher(path);
        if (m.matches()) {
            int id = Integer.parseInt(m.group(2));
            boolean auth = "moment".equals(m.group(1));
            switch (method) {
                case "GET":
                    return store.moment(id, auth ? user(uid) : null);
                case "PUT":
                    if (!auth) {
                        break;
                    }
                    user(uid);
                    if ("1".equals(p.get("share"))) {
                        store.share(id);
                    }
                    return JsonNull.INSTANCE;
                case "DELETE":
                    if (!auth) {
                        break;
                    }
                    store.deleteMoment(user(uid), id);
                    return JsonNull.INSTANCE;
                default:
                    break;
            }
            return NO_ROUTE;
        }
        m = SHARE_DATA.matcher(path);
        if (m.matches() && "GET".equals(method)) {
            return store.shareData(Integer.parseInt(m.group(1)));
        }
        return NO_ROUTE;
    }

    private JsonElement sms(String purpose, Params p) {
        String mobile = required(p, "mobile", "请填写手机号");
        String code = store.sendSms(purpose, mobile);
        System.out.println("[stub] SMS to " + mobile + ": 您的验证码是" + code);
        return JsonNull.INSTANCE;
    }

    private JsonElement momentPage(Params p, Integer viewer) {
        int page = p.get("page") == null ? 1 : number(p.get("page"));
        int limit = p.get("pageLimit") == null ? 10 : number(p.get("pageLimit"));
        return store.momentPage(viewer, page, limit, "1".equals(p.get("recommend")), "1".equals(p.get("mine")));
    }

    private static int user(Integer uid) {
        if (uid == null) {
            throw new Store.ApiError(4001, "请先登录");
        }
        return uid;
    }

    private static String required(Params p, String name, String message) {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Store.ApiError(400, message);
        }
        return v.trim();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new Store.ApiError(400, "参数错误");
        }
    }

    // ---- OSS and media ----

    private void ossPut(HttpExchange ex, String host, String bucket) throws IOException {
        String path = ex.getRequestURI().getPath();
        String key = host.equals(OSS_HOST) ? path.substring(bucket.length() + 2) : path.substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        String requestId = UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String keyId = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4
                ? auth.substring(4, auth.indexOf(':')).trim() : null;
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("x-oss-request-id", requestId);
        // Only the key id inside the OSS Authorization header is checked. Real OSS also verifies
        // the request signature against the secret and checks the x-oss-security-token header.
        // Those mismatches pass here and the object is stored.
        if (keyId == null || !store.knownKeyId(keyId)) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n"
                    + "  <Code>InvalidAccessKeyId</Code>\n"
                    + "  <Message>The OSS Access Key Id you provided does not exist in our records.</Message>\n"
                    + "  <RequestId>" + requestId + "</RequestId>\n"
                    + "  <HostId>" + host + "</HostId>\n"
                    + "</Error>\n";
            send(ex, 403, "application/xml", xml.getBytes(StandardCharsets.UTF_8), headers);
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        store.putObject(key, body, type == null || type.isEmpty() ? guessType(key) : type);
        headers.put("ETag", "\"" + Store.md5Hex(body) + "\"");
        send(ex, 200, null, new byte[0], headers);
    }

    private static void blob(HttpExchange ex, Store.Blob b) throws IOException {
        if (b == null) {
            send(ex, 404, null, new byte[0], null);
        } else {
            send(ex, 200, b.type, b.bytes, null);
        }
    }

    private static String guessType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) {
            return "image/png";
        }
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (k.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers)
            throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        if (headers != null) {
            headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * Query and form parameters in order. A list arrives as key[0]=…&key[1]=…, key[]=… or a
     * repeated key.
     */
    static final class Params {
        private final List<String[]> pairs = new ArrayList<>();

        void parse(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String part : raw.split("&")) {
                if (part.isEmpty()) {
                    continue;
                }
                int eq = part.indexOf('=');
                String k = eq < 0 ? part : part.substring(0, eq);
                String v = eq < 0 ? "" : part.substring(eq + 1);
                pairs.add(new String[]{URLDecoder.decode(k, StandardCharsets.UTF_8),
                        URLDecoder.decode(v, StandardCharsets.UTF_8)});
            }
        }

        String get(String name) {
            for (String[] pair : pairs) {
                if (pair[0].equals(name)) {
                    return pair[1];
                }
            }
            return null;
        }

        List<String> list(String name) {
            TreeMap<Integer, String> indexed = new TreeMap<>();
            List<String> plain = new ArrayList<>();
            for (String[] pair : pairs) {
                Matcher m = LIST_KEY.matcher(pair[0]);
                if (m.matches() && m.group(1).equals(name)) {
                    if (m.group(2).isEmpty()) {
                        plain.add(pair[1]);
                    } else {
                        indexed.put(Integer.parseInt(m.group(2)), pair[1]);
                    }
                } else if (pair[0].equals(name)) {
                    plain.add(pair[1]);
                }
            }
            List<String> all = new ArrayList<>(indexed.values());
            all.addAll(plain);
            return all;
        }
    }
}
