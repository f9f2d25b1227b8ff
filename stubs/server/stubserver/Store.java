package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's state, all in memory: users, tokens, SMS codes, moments, likes, STS
 * credentials, stored objects (OSS uploads and seed images) and the offered JS bundle. It starts
 * from stubs/server/seed.json. Every method is synchronized; the server calls it from many
 * threads.
 */
final class Store {
    static final Path ROOT = Path.of("stubs", "server");

    /** An envelope error: a non-zero code and a message, with data null. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Blob {
        final byte[] bytes;
        final String type;

        Blob(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    static final class User {
        int id;
        String mobile = "";
        String nickname;
        String avatar;
        String wechat;
        final List<Map<String, String>> devices = new ArrayList<>();
    }

    static final class Moment {
        int id;
        int type;
        String content;
        int userId;
        List<String> images = new ArrayList<>();
        String videoUrl;
        String videoImage;
        final List<int[]> items = new ArrayList<>(); // {momentItem id, goods id}
        final Set<Integer> likedBy = new LinkedHashSet<>();
        int baseLikeNum;
        int baseShareNum;
        int shareNum;
        long recommendTime;
        int createTime;
        int updateTime;
    }

    private static final Pattern SIZE_SUFFIX = Pattern.compile("^(.+)-(\\d+|\\d+x\\d+)$");

    private final SecureRandom random = new SecureRandom();

    private String mediaBase;
    private String defaultAvatar;
    private final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> loginCodes = new HashMap<>();
    private final Map<String, String> bindCodes = new HashMap<>();
    private final Map<String, String> smsInbox = new HashMap<>();
    private final Map<Integer, Moment> moments = new HashMap<>();
    private final Map<String, String[]> credentials = new HashMap<>(); // keyId -> {secret, token}
    private final Map<String, Blob> objects = new HashMap<>();
    private final Map<String, Blob> assets = new HashMap<>();
    private int nextUserId;
    private int nextMomentId;
    private int nextMomentItemId;
    private int[] bundleVersion;
    private byte[] bundle;
    private boolean forceUpdate;

    Store() {
        load();
    }

    /** Drops everything and reads the seed again. */
    synchronized void load() {
        goods.clear();
        users.clear();
        tokens.clear();
        loginCodes.clear();
        bindCodes.clear();
        smsInbox.clear();
        moments.clear();
        credentials.clear();
        objects.clear();
        assets.clear();
        JsonObject seed;
        try {
            seed = JsonParser.parseString(Files.readString(ROOT.resolve("seed.json"))).getAsJsonObject();
            bundle = Files.readAllBytes(ROOT.resolve(seed.getAsJsonObject("bundle").get("file").getAsString()));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed under " + ROOT.toAbsolutePath(), e);
        }
        mediaBase = seed.get("mediaBase").getAsString();
        defaultAvatar = seed.get("defaultAvatar").getAsString();
        JsonArray v = seed.getAsJsonObject("bundle").getAsJsonArray("version");
        bundleVersion = new int[]{v.get(0).getAsInt(), v.get(1).getAsInt(), v.get(2).getAsInt()};
        forceUpdate = seed.get("forceUpdate").getAsBoolean();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            objects.put(e.getKey(), new Blob(png(e.getValue().getAsString()), "image/png"));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("assetImages").entrySet()) {
            assets.put(e.getKey(), new Blob(png(e.getValue().getAsString()), "image/png"));
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.put(g.get("id").getAsInt(), g);
        }
        nextUserId = 1;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.mobile = str(o, "mobile");
            u.nickname = str(o, "nickname");
            u.avatar = str(o, "avatar");
            u.wechat = o.has("wechat") ? o.get("wechat").getAsString() : null;
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        int now = nowSeconds();
        nextMomentId = 1;
        nextMomentItemId = 1;
        for (JsonElement e : seed.getAsJsonArray("moments")) {
            JsonObject o = e.getAsJsonObject();
            Moment m = new Moment();
            m.id = o.get("id").getAsInt();
            m.type = o.get("type").getAsInt();
            m.content = str(o, "content");
            m.userId = o.get("userId").getAsInt();
            if (o.has("images")) {
                for (JsonElement i : o.getAsJsonArray("images")) {
                    m.images.add(i.getAsString());
                }
            }
            if (o.has("itemIds")) {
                for (JsonElement i : o.getAsJsonArray("itemIds")) {
                    m.items.add(new int[]{nextMomentItemId++, i.getAsInt()});
                }
            }
            if (o.has("likedBy")) {
                for (JsonElement i : o.getAsJsonArray("likedBy")) {
                    m.likedBy.add(i.getAsInt());
                }
            }
            m.baseLikeNum = o.has("baseLikeNum") ? o.get("baseLikeNum").getAsInt() : 0;
            m.baseShareNum = o.has("baseShareNum") ? o.get("baseShareNum").getAsInt() : 0;
            m.shareNum = o.has("shareNum") ? o.get("shareNum").getAsInt() : 0;
            m.createTime = now - o.get("minutesAgo").getAsInt() * 60;
            m.updateTime = m.createTime;
            m.recommendTime = o.has("recommended") && o.get("recommended").getAsBoolean()
                    ? m.createTime * 1000L : 0L;
            moments.put(m.id, m);
            nextMomentId = Math.max(nextMomentId, m.id + 1);
        }
    }

    // ---- SMS ----

    /** Makes a 4-digit code for the mobile; purpose is "login" or "bind". Returns the code. */
    synchronized String sendSms(String purpose, String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        ("login".equals(purpose) ? loginCodes : bindCodes).put(mobile, code);
        smsInbox.put(mobile, code);
        return code;
    }

    synchronized String lastSms(String mobile) {
        return smsInbox.get(mobile);
    }

    private void useCode(Map<String, String> codes, String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            throw new ApiError(1001, "验证码错误");
        }
        codes.remove(mobile);
    }

    // ---- users and tokens ----

    synchronized JsonObject mobileLogin(String mobile, String code) {
        useCode(loginCodes, mobile, code);
        User user = null;
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser();
            user.mobile = mobile;
            user.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        }
        return loginInfo(user);
    }

    synchronized JsonObject wechatLogin(String wechatCode) {
        User user = null;
        for (User u : users.values()) {
            if (wechatCode.equals(u.wechat)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser();
            user.wechat = wechatCode;
            user.nickname = "微信用户" + user.id;
        }
        return loginInfo(user);
    }

    private User newUser() {
        User u = new User();
        u.id = nextUserId++;
        u.avatar = defaultAvatar;
        users.put(u.id, u);
        return u;
    }

    private JsonObject loginInfo(User user) {
        Base64.Encoder b64 = Base64.getEncoder();
        byte[] sig = new byte[24];
        random.nextBytes(sig);
        String token = b64.encodeToString("{\"typ\":\"JWT\",\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(("{\"sub\":\"" + user.id + "\"}").getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(sig);
        tokens.put(token, user.id);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.add("userInfo", userInfo(user));
        return o;
    }

    /** The user id the "Bearer" token stands for, or null. */
    synchronized Integer userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized JsonObject detail(int userId) {
        return userInfo(users.get(userId));
    }

    synchronized void addDevice(int userId, Map<String, String> device) {
        users.get(userId).devices.add(device);
    }

    synchronized JsonObject bindMobile(int userId, String mobile, String code) {
        useCode(bindCodes, mobile, code);
        for (User u : users.values()) {
            if (u.id != userId && mobile.equals(u.mobile)) {
                throw new ApiError(1002, "该手机号已被其他账号绑定");
            }
        }
        User user = users.get(userId);
        user.mobile = mobile;
        return userInfo(user);
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("mobile", u.mobile);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        return o;
    }

    // ---- moments ----

    /** One page, newest first: {data: [...], lastPage}. */
    synchronized JsonObject momentPage(Integer viewer, int page, int pageLimit, boolean recommend, boolean mine) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : moments.values()) {
            if (recommend && m.recommendTime <= 0) {
                continue;
            }
            if (mine && (viewer == null || m.userId != viewer)) {
                continue;
            }
            list.add(m);
        }
        list.sort(Comparator.comparingInt((Moment m) -> m.createTime).thenComparingInt(m -> m.id).reversed());
        int limit = Math.max(1, pageLimit);
        int from = (Math.max(1, page) - 1) * limit;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + limit); i++) {
            data.add(momentJson(list.get(i), viewer));
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("lastPage", Math.max(1, (list.size() + limit - 1) / limit));
        return o;
    }

    synchronized JsonObject moment(int id, Integer viewer) {
        Moment m = moments.get(id);
        if (m == null) {
            throw new ApiError(-1, "动态不存在");
        }
        return momentJson(m, viewer);
    }

    synchronized JsonObject createMoment(int userId, int type, String content, List<String> images,
                                         String videoUrl, String videoImage, List<Integer> itemIds) {
        if (type != 1 && type != 2) {
            throw new ApiError(400, "动态类型错误");
        }
        if (type == 1 && images.isEmpty()) {
            throw new ApiError(400, "请选择图片");
        }
        if (type == 2 && (videoUrl == null || videoUrl.isEmpty())) {
            throw new ApiError(400, "请选择视频");
        }
        for (Integer itemId : itemIds) {
            if (!goods.containsKey(itemId)) {
                throw new ApiError(400, "商品不存在");
            }
        }
        Moment m = new Moment();
        m.id = nextMomentId++;
        m.type = type;
        m.content = content == null ? "" : content;
        m.userId = userId;
        if (type == 1) {
            m.images = new ArrayList<>(images);
        } else {
            m.videoUrl = videoUrl;
            m.videoImage = videoImage;
        }
        for (Integer itemId : itemIds) {
            m.items.add(new int[]{nextMomentItemId++, itemId});
        }
        m.createTime = nowSeconds();
        m.updateTime = m.createTime;
        moments.put(m.id, m);
        return momentJson(m, userId);
    }

    synchronized void share(int id) {
        Moment m = moments.get(id);
        if (m == null) {
            throw new ApiError(404, "动态已删除");
        }
        m.shareNum++;
        m.updateTime = nowSeconds();
    }

    synchronized void deleteMoment(int userId, int id) {
        Moment m = moments.get(id);
        if (m == null) {
            throw new ApiError(404, "动态已删除");
        }
        if (m.userId != userId) {
            throw new ApiError(403, "只能删除自己的动态");
        }
        moments.remove(id);
    }

    synchronized void like(int userId, int id, boolean like) {
        Moment m = moments.get(id);
        if (m == null) {
            throw new ApiError(404, "动态已删除");
        }
        if (like) {
            m.likedBy.add(userId);
        } else {
            m.likedBy.remove(userId);
        }
    }

    private JsonObject momentJson(Moment m, Integer viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("type", m.type);
        o.addProperty("content", m.content);
        if (m.videoUrl != null) {
            o.addProperty("videoUrl", mediaUrl(m.videoUrl));
        }
        if (m.videoImage != null) {
            o.addProperty("videoImage", mediaUrl(m.videoImage));
        }
        o.addProperty("baseLikeNum", m.baseLikeNum);
        o.addProperty("likeNum", m.likedBy.size());
        o.addProperty("baseShareNum", m.baseShareNum);
        o.addProperty("shareNum", m.shareNum);
        o.addProperty("recommendTime", m.recommendTime);
        o.addProperty("createTime", m.createTime);
        o.addProperty("updateTime", m.updateTime);
        o.addProperty("delete", 0);
        User u = users.get(m.userId);
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("nickname", u.nickname);
        user.addProperty("avatar", u.avatar);
        o.add("user", user);
        // The app reads iLike 0 as "liked".
        o.addProperty("iLike", viewer != null && m.likedBy.contains(viewer) ? 0 : -1);
        JsonArray images = new JsonArray();
        for (String key : m.images) {
            images.add(mediaUrl(key));
        }
        o.add("momentImage", images);
        JsonArray items = new JsonArray();
        for (int[] item : m.items) {
            JsonObject mi = new JsonObject();
            mi.addProperty("id", item[0]);
            mi.addProperty("momentId", String.valueOf(m.id));
            mi.addProperty("itemId", item[1]);
            mi.add("item", goods.get(item[1]).deepCopy());
            items.add(mi);
        }
        o.add("momentItem", items);
        return o;
    }

    private String mediaUrl(String key) {
        return key.startsWith("http://") || key.startsWith("https://") ? key : mediaBase + key;
    }

    // ---- goods ----

    synchronized JsonObject shareData(int goodsId) {
        JsonObject g = goods.get(goodsId);
        if (g == null) {
            throw new ApiError(-1, "商品不存在");
        }
        StringBuilder text = new StringBuilder("【" + str(g, "name") + "】");
        if (!str(g, "title").isEmpty()) {
            text.append(str(g, "title"));
        }
        if (!str(g, "unitPriceDesc").isEmpty()) {
            text.append("\n价格：").append(str(g, "unitPriceDesc"));
        }
        Set<String> urls = new LinkedHashSet<>();
        for (String field : new String[]{"showImageUri", "homeImageUrl", "extraImageUri"}) {
            if (!str(g, field).isEmpty()) {
                urls.add(str(g, field));
            }
        }
        JsonArray imageList = new JsonArray();
        urls.forEach(imageList::add);
        JsonObject o = new JsonObject();
        o.addProperty("shareText", text.toString());
        o.add("imageList", imageList);
        return o;
    }

    // ---- OSS credentials and objects ----

    synchronized JsonObject issueCredential() {
        String keyId = "STS." + token(12);
        String secret = token(24);
        String securityToken = token(48);
        credentials.put(keyId, new String[]{secret, securityToken});
        JsonObject o = new JsonObject();
        o.addProperty("accessKeyId", keyId);
        o.addProperty("accessKeySecret", secret);
        o.addProperty("securityToken", securityToken);
        o.addProperty("expiration", java.time.Instant.now().plusSeconds(3600).toString());
        return o;
    }

    /**
     * Only the key id is looked up. The expiration, secret and security token issued with it are
     * never checked afterwards. Real OSS rejects a request once the STS credential has expired.
     */
    synchronized boolean knownKeyId(String keyId) {
        return credentials.containsKey(keyId);
    }

    synchronized void putObject(String key, byte[] bytes, String type) {
        objects.put(key, new Blob(bytes, type));
    }

    /** The stored object, or the one without a trailing "-300x300" or "-1000" style suffix. */
    synchronized Blob media(String key) {
        Blob b = objects.get(key);
        if (b == null) {
            Matcher m = SIZE_SUFFIX.matcher(key);
            if (m.matches()) {
                b = objects.get(m.group(1));
            }
        }
        return b;
    }

    synchronized Blob asset(String key) {
        return assets.get(key);
    }

    // ---- versions ----

    synchronized void offerBundle(int first, int second, int third, byte[] bytes) {
        bundleVersion = new int[]{first, second, third};
        bundle = bytes.clone();
    }

    synchronized byte[] bundle() {
        return bundle;
    }

    synchronized JsonObject version(String downloadUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("firstCode", bundleVersion[0]);
        o.addProperty("secondCode", bundleVersion[1]);
        o.addProperty("thirdCode", bundleVersion[2]);
        o.addProperty("downloadUrl", downloadUrl);
        o.addProperty("md5", md5Hex(bundle).toLowerCase());
        return o;
    }

    synchronized void setForceUpdate(boolean force) {
        forceUpdate = force;
    }

    synchronized boolean forceUpdate() {
        return forceUpdate;
    }

    // ---- helpers ----

    static int nowSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A solid PNG from "WxH #RRGGBB" or "WxH #AARRGGBB". */
    private static byte[] png(String spec) {
        String[] parts = spec.trim().split("\\s+");
        String[] size = parts[0].split("x");
        long argb = Long.parseLong(parts[1].substring(1), 16);
        if (parts[1].length() == 7) {
            argb |= 0xFF000000L;
        }
        BufferedImage img = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setComposite(java.awt.AlphaComposite.Src);
        g.setColor(new Color((int) argb, true));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
