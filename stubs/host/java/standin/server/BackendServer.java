package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the watch maker's backend (the app's {@code Command.HTTPS}), which can't be had here. Not the
 * maker's code: a small JDK HTTP server on loopback, written from the app's calls (RetrofitService, NetWorkManager),
 * that does the work of each path the app calls and keeps its state in memory. Replies are
 * {@code {"flag":1|0,"info":text,"data":{"list":...}}}, HTTP 200 on every app path; flag 0 carries the reason in the request's
 * language ({@code is_en} "0" = Chinese). Codes and messages it "sends" go to an outbox shown at {@code _stub/outbox}.
 * Content (FAQ, ringtones, pictures, dials, straps, the advert) comes from the data files content.json and faq.json
 * (stubs/host/resources/standin/server/);
 * pictures and tones they name are drawn or synthesised here. Every URL it hands out points at itself
 * (system property {@code stub.publicBase}, else the request's Host).
 * <p>
 * Start: {@code java -cp stubs/host/resources:<gson jar> stubs/host/java/standin/server/BackendServer.java <port> [dataDir]};
 * point the app at it with
 * {@code -Dlanzoom.baseUrl=http://127.0.0.1:<port>/}.
 */
public class BackendServer {
    /**
     * Ten minutes (600000 ms). A code older than this fails checkCode and is removed from codes.
     */
    static final long CODE_TTL_MS = 10 * 60 * 1000L;
    /**
     * 64 << 20 is 67108864 bytes. readAll gives null once a body passes this, and upload and
     * release hold the whole body in memory.
     */
    static final int MAX_UPLOAD = 64 << 20;
    /**
     * A marker object, compared by identity in serve: a Fail carrying it gets HTTP 404 with empty
     * data instead of 200.
     */
    static final Object UNKNOWN = new Object();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Path files;
    private final JsonObject content;
    private final JsonArray faq;

    // state
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<Map<String, Object>> outbox = new CopyOnWriteArrayList<>();
    private final List<Friend> friends = new ArrayList<>();
    private final Map<String, Map<String, String>> invites = new HashMap<>();
    private final List<Map<String, Object>> sendRecords = new ArrayList<>();
    private final List<Feed> feeds = new ArrayList<>();
    private final List<Map<String, String>> loginFeedback = new ArrayList<>();
    private final Map<String, Integer> strapOfWatch = new HashMap<>();
    private final Map<String, Watch> watches = new HashMap<>();
    private final Map<String, Map<String, Object[]>> ranking = new HashMap<>();
    private final Map<Long, String> partner = new HashMap<>();
    private final List<Object[]> hearts = new ArrayList<>();
    private final Map<String, Integer> counters = new LinkedHashMap<>();
    private final List<String> deviceTokens = new ArrayList<>();
    private final Map<String, Map<String, Object>> appReleases = new HashMap<>();
    private final Map<String, Map<String, Object>> firmwares = new HashMap<>();
    private final Map<String, byte[]> drawn = new ConcurrentHashMap<>();
    private String okInfo;
    /**
     * mids begin at 10001 and go up by one for each newUser. nextId is shared by contacts,
     * feedback, invitation contacts and releases, so those ids never repeat within one run.
     */
    private long nextMid = 10001;
    private int nextId = 1;

    static class User {
        long mid;
        String username, password = "", head = "", nickname = "";
        final Map<String, String> social = new HashMap<>();
    }

    static class Code {
        String code;
        int type;
        long created;
    }

    static class Friend {
        int relate_id, type;
        String owner, nickname, number, head;
    }

    static class Feed {
        int feed_id;
        long owner;
        String title, content = "", reply_link = "", nickname;
        List<Map<String, Object>> feed_list, reply_list = new ArrayList<>();
        boolean unread;
    }

    static class Watch {
        int level = -1;
        long time;
        boolean noticeShown;
    }

    /** A failed request: flag 0 with its text in the request's language, and data.list when the caller reads it. */
    static class Fail extends Exception {
        final Object list;

        Fail(String info, Object list) {
            super(info);
            this.list = list;
        }
    }

    public BackendServer(int port, Path dataDir) throws IOException {
        files = dataDir.resolve("files");
        Files.createDirectories(files);
        content = new JsonParser().parse(resource("content.json")).getAsJsonObject();
        faq = new JsonParser().parse(resource("faq.json")).getAsJsonArray();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
    }

    private static InputStreamReader resource(String name) {
        return new InputStreamReader(BackendServer.class.getResourceAsStream(name), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dir = args.length > 1 ? Paths.get(args[1]) : Files.createTempDirectory("backend-standin");
        BackendServer server = new BackendServer(port, dir).start();
        System.out.println("Backend stand-in on " + server.base() + " (data in " + dir + ")");
    }

    /**
     * For tests: one stand-in per JVM on a free loopback port, its base URL in the system property
     * {@code lanzoom.baseUrl} (which Command.HTTPS reads), so every sandbox's RetrofitService reaches the same one.
     */
    public static synchronized String forTests() throws IOException {
        String base = System.getProperty("lanzoom.baseUrl");
        if (base == null) {
            base = new BackendServer(0, Files.createTempDirectory("backend-standin")).start().base();
            System.setProperty("lanzoom.baseUrl", base);
        }
        return base;
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** What the server has "sent": codes, location messages, pushes (also at GET _stub/outbox). */
    public List<Map<String, Object>> outbox() {
        return outbox;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            String raw = ex.getRequestURI().getRawQuery();
            // get_version's query is put together by hand and not encoded: a '+' there is a plus
            Map<String, String> q = query(path.equals("get_version") && raw != null ? raw.replace("+", "%2B") : raw);
            if (path.equals("lm/lm_h5") || path.equals("lm/map")) {
                String page;
                synchronized (this) {
                    page = path.equals("lm/map") ? mapPage(q) : invitePage(q);
                }
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            int status = 200;
            try {
                synchronized (this) {
                    // okInfo is reset under the lock on each request. A handler may overwrite it
                    // with a more specific text before serve reads it for the reply.
                    okInfo = t(q, "成功", "Success");
                    Object list = api(path, q, ex);
                    reply.put("flag", 1);
                    reply.put("info", okInfo);
                    reply.put("data", Collections.singletonMap("list", list == null ? new LinkedHashMap<>() : list));
                }
            } catch (Fail f) {
                // Only an unknown path (UNKNOWN) changes the status. Every other Fail is still
                // HTTP 200 with flag 0.
                status = f.list == UNKNOWN ? 404 : 200;
                reply.put("flag", 0);
                reply.put("info", f.getMessage());
                reply.put("data", f.list == null || f.list == UNKNOWN ? new LinkedHashMap<>() : Collections.singletonMap("list", f.list));
            }
            send(ex, status, "application/json; charset=utf-8",
                    gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(k), decode(v));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s; // get_version's query is not encoded and may hold a bare '%'
        }
    }

    private String url(String path) {
        String base = System.getProperty("stub.publicBase");
        if (base == null) {
            base = host;
        }
        return (base.endsWith("/") ? base : base + "/") + path;
    }

    private String host;

    private static String t(Map<String, String> q, String zh, String en) {
        return "0".equals(q.get("is_en")) ? zh : en;
    }

    private static String need(Map<String, String> q, String key, String zh, String en) throws Fail {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(t(q, zh, en), null);
        }
        return v.trim();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private void count(String what) {
        counters.merge(what, 1, Integer::sum);
    }

    // ---------------------------------------------------------------- the app's paths

    private Object api(String path, Map<String, String> q, HttpExchange ex) throws Fail, IOException {
        String h = ex.getRequestHeaders().getFirst("Host");
        // Recorded on each api call so that url() can fall back to the Host the request came in
        // on. The HTML pages and serveFile do not update it.
        host = "http://" + (h != null ? h : "127.0.0.1:" + port()) + "/";
        switch (path) {
            case "new_send_code":
            case "send_code":
                return sendCode(q);
            case "check_captcha":
                checkCode(q, q.get("phone"), q.get("captcha"), false);
                return new LinkedHashMap<>();
            case "register":
                return register(q);
            case "find_password":
                return findPassword(q);
            case "new_user_login":
            case "user_login":
                return login(q);
            case "bind_status":
                return map("status", userBySocial(q.get("type"), q.get("open_id")) != null ? 1 : 0);
            case "bind":
                return bind(q);
            case "login_feedback":
                need(q, "content", "请输入反馈内容", "Please enter your feedback");
                loginFeedback.add(map2("relation", q.get("relation"), "content", q.get("content")));
                return null;
            case "lm/friend_list":
                return friendList(q);
            case "lm/add_friend":
                return addFriend(q);
            case "lm/edit_friend":
                return editFriend(q);
            case "lm/del_friend":
                friends.remove(friend(q));
                okInfo = t(q, "删除成功", "Deleted");
                return null;
            case "lm/get_code":
                return inviteCode(q);
            case "lm/send_phone":
                return sendLocation(q, 1, q.get("device_id"));
            case "lm/send_mail":
                return sendLocation(q, 2, q.get("device_id"));
            case "lm/send_weixin":
                return sendLocation(q, 3, q.get("openid"));
            case "lm/send_record":
                return sendRecords(q);
            case "lm/deal_upload":
                return upload(ex);
            case "lm/add_feedback":
                return addFeedback(q);
            case "lm/feed_list":
                return feedList(q);
            case "lm/del_feed":
                if (!feeds.removeIf(f -> String.valueOf(f.feed_id).equals(q.get("feed_id")))) {
                    throw new Fail(t(q, "反馈不存在", "No such feedback"), null);
                }
                return null;
            case "lm/is_new":
                return map("state", feeds.stream().anyMatch(f -> owns(f, q.get("device_id")) && f.unread) ? 1 : 0);
            case "lm/qcate_list":
                return faqCategories(q);
            case "lm/quecate_list":
                return faqQuestions(q);
            case "lm/get_video":
                return ringtones(q);
            case "lm/backGroundPic":
                return backgrounds(q);
            case "lm/dial_list":
                return dialList();
            case "lm/strap_list":
                return strapList();
            case "lm/change_strap":
                return changeStrap(q);
            case "lm/dial_img":
                return dialImg(q);
            case "lm/click_num":
                count("click_num type " + q.get("type"));
                return null;
            case "get_advertising":
                return advert();
            case "fetch_version":
                return appVersion(q);
            case "get_version":
                return firmware(q);
            case "report":
                count("report solid_id " + q.get("solid_id"));
                return null;
            case "report_fetch":
                count("report_fetch hard_id " + q.get("hard_id"));
                return null;
            case "device_token":
                deviceTokens.add(need(q, "device_token", "缺少device_token", "device_token missing"));
                return null;
            case "set_electricity":
                return electricity(q);
            case "get_receive_status":
                Watch w = watches.get(q.get("unique_code"));
                return map("can_receive", w != null && w.level >= 0 && w.level <= threshold() ? 1 : 0);
            case "set_test_ranking":
                return setRanking(q);
            case "get_test_ranking":
                return map("ranking", rank(q.get("uid")));
            case "lzFingerHeart/get_bind_status":
                return bindStatus(user(q.get("mid"), q));
            case "lzFingerHeart/bind_phone":
                return bindPartner(q);
            case "lzFingerHeart/unbind_phone":
                partner.remove(user(q.get("mid"), q).mid);
                return null;
            case "lzFingerHeart/send_info":
                return sendHeart(q);
            case "lzFingerHeart/get_info":
                return heartMonth(q);
            default:
                if (path.startsWith("_stub/")) {
                    return debug(path.substring(6), q, ex);
                }
                throw new Fail("unknown path " + path, UNKNOWN);
        }
    }

    private static Map<String, String> map2(String k1, String v1, String k2, String v2) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    // ---------------------------------------------------------------- accounts

    private static boolean validAccount(String a) {
        return a != null && (a.matches("\\+?[0-9]{5,20}") || a.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
    }

    private Object sendCode(Map<String, String> q) throws Fail {
        String account = q.get("phone") == null ? "" : q.get("phone").trim();
        if (!validAccount(account)) {
            throw new Fail(t(q, "请输入正确的手机号或邮箱", "Please enter a valid phone number or e-mail"), null);
        }
        int type = parseInt(q.get("type"), 0);
        if (type == 1 && users.containsKey(account)) {
            throw new Fail(t(q, "该账号已注册", "This account is already registered"), null);
        }
        if (type == 2 && !users.containsKey(account)) {
            throw new Fail(t(q, "该账号未注册", "This account is not registered"), null);
        }
        Code c = new Code();
        // Six digits, zero padded: 42 gives "000042". Putting a new code for an account replaces
        // any earlier one, so only the latest code is accepted.
        c.code = String.format("%06d", random.nextInt(1000000));
        c.type = type;
        c.created = System.currentTimeMillis();
        codes.put(account, c);
        post(account, "code", t(q, "您的验证码是 " + c.code + ", 10分钟内有效。",
                "Your verification code is " + c.code + ", valid for 10 minutes."));
        return null;
    }

    private void post(String to, String kind, String text) {
        outbox.add(map("to", to, "kind", kind, "text", text, "time", System.currentTimeMillis()));
        System.out.println("[outbox] " + kind + " to " + to + ": " + text);
    }

    private void checkCode(Map<String, String> q, String account, String captcha, boolean consume) throws Fail {
        Code c = account == null ? null : codes.get(account.trim());
        if (c == null || captcha == null || !c.code.equals(captcha.trim())) {
            throw new Fail(t(q, "验证码错误", "Wrong verification code"), null);
        }
        if (System.currentTimeMillis() - c.created > CODE_TTL_MS) {
            codes.remove(account.trim());
            throw new Fail(t(q, "验证码已过期, 请重新获取", "The code has expired, please get a new one"), null);
        }
        if (consume) {
            codes.remove(account.trim());
        }
    }

    private static String password(Map<String, String> q) throws Fail {
        String p = q.get("password") == null ? "" : q.get("password").trim();
        if (p.length() < 6) {
            throw new Fail(t(q, "密码至少6位", "The password needs at least 6 characters"), null);
        }
        return p;
    }

    private User newUser(String username) {
        User u = new User();
        u.mid = nextMid++;
        u.username = username;
        users.put(username, u);
        return u;
    }

    private Object register(Map<String, String> q) throws Fail {
        String name = need(q, "username", "请输入账号", "Please enter your account");
        String pw = password(q);
        if (users.containsKey(name)) {
            throw new Fail(t(q, "该账号已注册", "This account is already registered"), null);
        }
        checkCode(q, name, q.get("captcha"), true);
        User u = newUser(name);
        u.password = pw;
        return map("mid", u.mid);
    }

    private Object findPassword(Map<String, String> q) throws Fail {
        String name = need(q, "username", "请输入账号", "Please enter your account");
        String pw = password(q);
        User u = users.get(name);
        if (u == null) {
            throw new Fail(t(q, "该账号未注册", "This account is not registered"), null);
        }
        checkCode(q, name, q.get("captcha"), true);
        u.password = pw;
        return null;
    }

    private Object login(Map<String, String> q) throws Fail {
        if (!"1".equals(q.get("type"))) {
            User u = userBySocial(q.get("type"), q.get("open_id"));
            if (u == null) {
                throw new Fail(t(q, "该账号未绑定手机号", "This account is not bound to a phone number"), null);
            }
            return map("mid", u.mid);
        }
        String name = need(q, "username", "请输入账号", "Please enter your account");
        User u = users.get(name);
        String pw = q.get("password") == null ? "" : q.get("password");
        if (!pw.isEmpty()) {
            if (u == null) {
                throw new Fail(t(q, "该账号未注册", "This account is not registered"), null);
            }
            if (!u.password.equals(pw.trim())) {
                throw new Fail(t(q, "密码错误", "Wrong password"), null);
            }
        } else {
            // An empty password means login by code. The code is used up, and an account that does
            // not exist yet is created on the spot.
            checkCode(q, name, q.get("captcha"), true);
            if (u == null) {
                u = newUser(name);
            }
        }
        return map("mid", u.mid);
    }

    private User userBySocial(String type, String openId) {
        for (User u : users.values()) {
            if (openId != null && !openId.isEmpty() && openId.equals(u.social.get(type))) {
                return u;
            }
        }
        return null;
    }

    private Object bind(Map<String, String> q) throws Fail {
        String phone = need(q, "phone", "请输入手机号", "Please enter your phone number");
        String openId = need(q, "open_id", "缺少第三方账号", "The social account is missing");
        checkCode(q, phone, q.get("captcha"), true);
        User u = users.get(phone);
        if (u == null) {
            u = newUser(phone);
            u.head = q.getOrDefault("head", "");
            u.nickname = q.getOrDefault("nickname", "");
        }
        User old = userBySocial(q.get("type"), openId);
        if (old != null) {
            old.social.remove(q.get("type"));
        }
        u.social.put(q.get("type"), openId);
        return map("mid", u.mid);
    }

    private User user(String mid, Map<String, String> q) throws Fail {
        for (User u : users.values()) {
            if (String.valueOf(u.mid).equals(mid)) {
                return u;
            }
        }
        throw new Fail(t(q, "请先登录", "Please log in first"), null);
    }

    // ---------------------------------------------------------------- location contacts and sends

    private Object friendList(Map<String, String> q) throws Fail {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Friend f : friends) {
            if (f.owner.equals(q.get("device_id")) && String.valueOf(f.type).equals(q.get("type"))) {
                list.add(map("relate_id", f.relate_id, "type", f.type, "head", f.head, "nickname", f.nickname,
                        "number", f.number));
            }
        }
        if (list.isEmpty()) {
            throw new Fail(t(q, "暂无联系人", "No contacts yet"), null);
        }
        return list;
    }

    private static void checkNumber(Map<String, String> q, int type, String number) throws Fail {
        boolean ok = type == 2 ? number.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : number.matches("\\+?[0-9 -]{5,20}");
        if (!ok) {
            throw new Fail(type == 2 ? t(q, "邮箱格式不正确", "Invalid e-mail address")
                    : t(q, "手机号格式不正确", "Invalid phone number"), null);
        }
    }

    private Object addFriend(Map<String, String> q) throws Fail {
        String owner = need(q, "device_id", "请先登录", "Please log in first");
        int type = parseInt(q.get("type"), 1);
        String number = need(q, "number", "请输入号码", "Please enter a number");
        checkNumber(q, type, number);
        for (Friend f : friends) {
            if (f.owner.equals(owner) && f.type == type && f.number.equals(number)) {
                throw new Fail(t(q, "该联系人已存在", "This contact already exists"), null);
            }
        }
        Friend f = new Friend();
        f.relate_id = nextId++;
        f.owner = owner;
        f.type = type;
        f.number = number;
        f.nickname = q.getOrDefault("nickname", "");
        f.head = q.getOrDefault("head", "");
        friends.add(f);
        okInfo = t(q, "添加成功", "Contact added");
        return null;
    }

    private Friend friend(Map<String, String> q) throws Fail {
        for (Friend f : friends) {
            if (String.valueOf(f.relate_id).equals(q.get("relate_id"))) {
                return f;
            }
        }
        throw new Fail(t(q, "联系人不存在", "No such contact"), null);
    }

    private Object editFriend(Map<String, String> q) throws Fail {
        Friend f = friend(q);
        String number = need(q, "number", "请输入号码", "Please enter a number");
        checkNumber(q, f.type, number);
        f.number = number;
        f.nickname = q.getOrDefault("nickname", f.nickname);
        f.head = q.getOrDefault("head", f.head);
        okInfo = t(q, "修改成功", "Contact saved");
        return null;
    }

    private Object inviteCode(Map<String, String> q) throws Fail {
        String openid = need(q, "openid", "请先登录微信", "Please log in with WeChat first");
        // 2176782336 is 36 to the power 6, so the base-36 code has at most six characters.
        String code = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase();
        Map<String, String> who = map2("openid", openid, "nickname", q.getOrDefault("nickname", ""));
        who.put("head", q.getOrDefault("head", ""));
        invites.put(code, who);
        return map("invite_code", code);
    }

    /** lm/lm_h5: the invitation page shared through WeChat; accepting adds the guest as a WeChat contact. */
    private String invitePage(Map<String, String> q) {
        Map<String, String> who = invites.get(q.getOrDefault("code", ""));
        if (who == null || !who.get("openid").equals(q.getOrDefault("openid", who.get("openid")))) {
            return "<html><body><p>邀请已失效 / This invitation is no longer valid.</p></body></html>";
        }
        String guest = q.get("guest");
        if (guest != null && !guest.trim().isEmpty()) {
            Friend f = new Friend();
            f.relate_id = nextId++;
            f.owner = who.get("openid");
            f.type = 3;
            f.number = guest.trim();
            f.nickname = q.getOrDefault("name", guest.trim());
            f.head = "";
            friends.removeIf(o -> o.owner.equals(f.owner) && o.type == 3 && o.number.equals(f.number));
            friends.add(f);
            return "<html><body><p>已接受 / Accepted: " + esc(who.get("nickname")) + "</p></body></html>";
        }
        return "<html><body><p>" + esc(who.get("nickname")) + " 邀请您接收TA的位置 / invites you to receive their location.</p>"
                + "<form method='get'><input type='hidden' name='code' value='" + esc(q.get("code")) + "'>"
                + "<input name='guest' placeholder='WeChat id'><input name='name' placeholder='name'>"
                + "<button>接受 / Accept</button></form></body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    private String mapPage(Map<String, String> q) {
        return "<html><body><h3>" + esc(q.get("addr")) + "</h3><p>" + esc(q.get("lat")) + ", " + esc(q.get("lon"))
                + "</p></body></html>";
    }

    private Object sendLocation(Map<String, String> q, int type, String owner) throws Fail {
        if (owner == null || owner.isEmpty() || owner.equals("-1")) {
            throw new Fail(t(q, "请先登录", "Please log in first"), emptyRecord());
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(q.get("w_data"));
            lon = Double.parseDouble(q.get("j_data"));
        } catch (RuntimeException e) {
            throw new Fail(t(q, "位置无效", "Invalid location"), emptyRecord());
        }
        long origin;
        try {
            origin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(q.get("time")).getTime() / 1000L;
        } catch (ParseException | NullPointerException e) {
            origin = System.currentTimeMillis() / 1000L;
        }
        String addr = q.getOrDefault("addr_name", "");
        List<Friend> to = new ArrayList<>();
        for (Friend f : friends) {
            if (f.owner.equals(owner) && f.type == type) {
                to.add(f);
            }
        }
        boolean sent = "1".equals(q.get("is_send")) && !to.isEmpty();
        String mapUrl = url("lm/map?lat=" + lat + "&lon=" + lon + "&addr=" + enc(addr));
        List<Map<String, Object>> heads = new ArrayList<>();
        for (Friend f : to) {
            heads.add(map("head", f.head == null ? "" : f.head, "headtime", origin));
            if (sent) {
                post(f.number, new String[]{"sms", "mail", "wechat"}[type - 1],
                        q.getOrDefault("mess", "") + " " + addr + " " + mapUrl);
            }
        }
        Map<String, Object> rec = map("origin_time", origin, "send_time", q.getOrDefault("time", ""), "map_url", mapUrl,
                "is_send", sent ? 1 : 0, "addr_name", addr, "w_data", String.valueOf(lat), "j_data", String.valueOf(lon),
                "num", sent ? to.size() : 0, "list", heads);
        Map<String, Object> kept = new LinkedHashMap<>(rec);
        kept.put("owner", owner);
        kept.put("type", type);
        kept.put("mess", q.get("mess"));
        sendRecords.add(kept);
        if (!sent) {
            throw new Fail(to.isEmpty() ? t(q, "请先添加联系人", "Please add contacts first")
                    : t(q, "未开启发送位置", "Sending the location is off"), rec);
        }
        okInfo = t(q, "已发送给" + to.size() + "位联系人", "Sent to " + to.size() + " contact(s)");
        return rec;
    }

    private static Map<String, Object> emptyRecord() {
        return map("origin_time", System.currentTimeMillis() / 1000L, "send_time", "", "map_url", "", "is_send", 0,
                "addr_name", "", "w_data", "0", "j_data", "0", "num", 0, "list", new ArrayList<>());
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object sendRecords(Map<String, String> q) throws Fail {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : sendRecords) {
            Object owner = r.get("owner");
            if (owner.equals(q.get("device_id")) || (!"".equals(q.get("openid")) && owner.equals(q.get("openid")))) {
                Map<String, Object> out = new LinkedHashMap<>(r);
                out.remove("owner");
                out.remove("mess");
                out.remove("type");
                list.add(0, out);
            }
        }
        if (list.isEmpty()) {
            throw new Fail(t(q, "暂无发送记录", "No locations sent yet"), null);
        }
        return list;
    }

    // ---------------------------------------------------------------- feedback and files

    private Object upload(HttpExchange ex) throws Fail, IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        byte[] body = readAll(ex.getRequestBody(), MAX_UPLOAD);
        if (!b.find() || body == null) {
            throw new Fail("文件过大或格式错误 / file too large or not multipart", null);
        }
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, delim, 0); start >= 0; ) {
            // head skips the CRLF that follows the boundary line, and headEnd marks the blank line
            // that ends the part's headers.
            int head = start + delim.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(), head);
            int next = indexOf(body, delim, head);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, head, headEnd - head, StandardCharsets.UTF_8);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (headers.contains("name=\"file\"") && fn.find()) {
                String ext = fn.group(1).contains(".") ? fn.group(1).substring(fn.group(1).lastIndexOf('.')) : "";
                String name = UUID.randomUUID().toString().replace("-", "") + ext.replaceAll("[^.A-Za-z0-9]", "");
                // The part's bytes run from after the blank line up to the CRLF that comes before
                // the next boundary. The max keeps the range from going negative.
                int from = headEnd + 4, to = next - 2;
                Files.write(files.resolve(name), java.util.Arrays.copyOfRange(body, from, Math.max(from, to)));
                return map("file_url", url("files/" + name));
            }
            start = next;
        }
        throw new Fail("没有文件 / no file part", null);
    }

    private static byte[] readAll(InputStream in, int max) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            if (out.size() > max) {
                return null;
            }
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static boolean owns(Feed f, String mid) {
        return String.valueOf(f.owner).equals(mid);
    }

    private Object addFeedback(Map<String, String> q) throws Fail {
        String title = need(q, "title", "请输入反馈内容", "Please enter your feedback");
        long owner = parseLong(q.get("device_id"), -1);
        if (owner < 0) {
            throw new Fail(t(q, "请先登录", "Please log in first"), null);
        }
        Feed f = new Feed();
        f.feed_id = nextId++;
        f.owner = owner;
        f.title = title;
        f.nickname = t(q, "客服", "Support");
        f.feed_list = new ArrayList<>();
        Matcher m = Pattern.compile("\"type\"\\s*:\\s*\"?(\\d)\"?\\s*,\\s*\"file_path\"\\s*:\\s*\"([^\"]*)\"")
                .matcher(q.getOrDefault("file", ""));
        while (m.find()) {
            f.feed_list.add(map("type", Integer.parseInt(m.group(1)), "file_path", m.group(2)));
        }
        feeds.add(f);
        okInfo = t(q, "提交成功", "Feedback sent");
        return null;
    }

    private Object feedList(Map<String, String> q) throws Fail {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Feed f : feeds) {
            if (owns(f, q.get("device_id"))) {
                f.unread = false;
                list.add(0, map("feed_id", String.valueOf(f.feed_id), "nickname", f.nickname, "title", f.title,
                        "content", f.content, "reply_link", f.reply_link, "feed_list", f.feed_list,
                        "reply_list", f.reply_list));
            }
        }
        if (list.isEmpty()) {
            throw new Fail(t(q, "暂无反馈", "No feedback yet"), null);
        }
        return list;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = null;
        Path p = files.resolve(name).normalize();
        if (p.startsWith(files) && Files.isRegularFile(p)) {
            data = Files.readAllBytes(p);
        } else if (name.matches("[A-Za-z0-9_.-]+\\.(png|mp3|wav)")) {
            data = drawn.computeIfAbsent(name, BackendServer::draw);
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes());
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("mp4")
                ? "video/mp4" : ext.matches("mp3|wav") ? "audio/x-wav" : ext.equals("apk")
                ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (r.matches() && data.length > 0) {
            // A suffix range takes the last bytes: "bytes=-500" on 2000 bytes gives from 1500 and
            // to 1999.
            int from = r.group(1).isEmpty() ? Math.max(0, data.length - Integer.parseInt(r.group(2))) : Integer.parseInt(r.group(1));
            int to = r.group(1).isEmpty() || r.group(2).isEmpty() ? data.length - 1
                    : Math.min(data.length - 1, Integer.parseInt(r.group(2)));
            if (from < data.length && from <= to) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                send(ex, 206, type, java.util.Arrays.copyOfRange(data, from, to + 1));
                return;
            }
        }
        send(ex, 200, type, data);
    }

    /** Pictures and tones the data files name but do not ship: drawn (headless AWT) or synthesised (a WAV tone). */
    static byte[] draw(String name) {
        int hash = name.hashCode();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!name.endsWith(".png")) {
                float rate = 8000f;
                byte[] pcm = new byte[(int) rate * 2];
                // The tone lies between 440 and 879 Hz. It lasts one second of 16-bit
                // little-endian mono at 8000 samples a second, and its amplitude falls linearly
                // from 8000 to silence.
                double freq = 440 + Math.abs(hash % 440);
                for (int i = 0; i < pcm.length / 2; i++) {
                    short s = (short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000 * (1 - (double) i / (pcm.length / 2)));
                    pcm[2 * i] = (byte) s;
                    pcm[2 * i + 1] = (byte) (s >> 8);
                }
                AudioFormat f = new AudioFormat(rate, 16, 1, true, false);
                AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), f, pcm.length / 2),
                        AudioFileFormat.Type.WAVE, out);
                return out.toByteArray();
            }
            int size = 240;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int c = size / 2;
            String[] hands = {"_hour.png", "_min.png", "_second.png"};
            for (int i = 0; i < hands.length; i++) {
                if (name.endsWith(hands[i])) {
                    g.setColor(i == 2 ? Color.RED : Color.BLACK);
                    g.setStroke(new BasicStroke(new int[]{8, 5, 2}[i], BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    g.drawLine(c, c, c, c - new int[]{55, 85, 100}[i]);
                    return png(img, out);
                }
            }
            // The OR with 0x404040 keeps each channel between 0x40 and 0xff, whatever the name's
            // hash is.
            g.setColor(new Color(0x404040 | (hash & 0xbfbfbf)));
            if (name.endsWith("_none.png") || name.endsWith("_preview.png")) {
                boolean square = name.contains("square");
                if (square) {
                    g.fillRoundRect(4, 4, size - 8, size - 8, 30, 30);
                } else {
                    g.fillOval(4, 4, size - 8, size - 8);
                }
                g.setColor(Color.WHITE);
                for (int h = 0; h < 12; h++) {
                    double a = Math.PI * h / 6;
                    g.drawLine((int) (c + Math.sin(a) * 100), (int) (c - Math.cos(a) * 100),
                            (int) (c + Math.sin(a) * 112), (int) (c - Math.cos(a) * 112));
                }
            } else {
                g.fillRect(0, 0, size, size);
                g.setColor(Color.WHITE);
                g.drawString(name.replace(".png", ""), 10, c);
            }
            return png(img, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(BufferedImage img, ByteArrayOutputStream out) throws IOException {
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- content

    private static boolean en(Map<String, String> q) {
        return !"0".equals(q.get("is_en"));
    }

    private Object faqCategories(Map<String, String> q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : faq) {
            JsonObject c = e.getAsJsonObject();
            list.add(map("qcate_id", c.get("qcate_id").getAsInt(), "qcate_name", c.get(en(q) ? "en" : "zh").getAsString()));
        }
        return list;
    }

    private Object faqQuestions(Map<String, String> q) throws Fail {
        for (JsonElement e : faq) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("qcate_id").getAsString().equals(q.get("qcate_id"))) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement qe : c.getAsJsonArray("questions")) {
                    JsonArray tc = qe.getAsJsonObject().getAsJsonArray(en(q) ? "en" : "zh");
                    list.add(map("title", (list.size() + 1) + ". " + tc.get(0).getAsString(), "content", tc.get(1).getAsString()));
                }
                return list;
            }
        }
        throw new Fail(t(q, "该分类不存在", "No such category"), null);
    }

    private Object ringtones(Map<String, String> q) throws Fail {
        JsonObject all = content.getAsJsonObject("ringtones");
        JsonArray set = all.has(q.getOrDefault("cate_name", "")) ? all.getAsJsonArray(q.get("cate_name")) : all.getAsJsonArray("*");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : set) {
            JsonObject r = e.getAsJsonObject();
            list.add(map("ch_title", r.get("ch_title").getAsString(), "en_title", r.get("en_title").getAsString(),
                    "path", url("files/" + r.get("file").getAsString())));
        }
        if (list.isEmpty()) {
            throw new Fail(t(q, "暂无铃声", "No ringtones"), null);
        }
        return list;
    }

    private Object backgrounds(Map<String, String> q) {
        JsonObject all = content.getAsJsonObject("backgrounds");
        String maker = q.getOrDefault("params", "").toLowerCase();
        List<String> list = new ArrayList<>();
        for (JsonElement e : all.getAsJsonArray(all.has(maker) ? maker : "default")) {
            list.add(url("files/" + e.getAsString()));
        }
        return list;
    }

    private Object dialList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray("dials")) {
            JsonObject d = e.getAsJsonObject();
            list.add(map("dial_id", d.get("dial_id").getAsInt(), "model", d.get("model").getAsInt(),
                    "watch_type", d.get("watch_type").getAsInt(), "imgurl", url("files/" + d.get("name").getAsString() + "_preview.png")));
        }
        return list;
    }

    private JsonObject strap(int id) {
        for (JsonElement e : content.getAsJsonArray("straps")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Object strapList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray("straps")) {
            JsonObject s = e.getAsJsonObject();
            String n = s.get("name").getAsString();
            Map<String, Object> m = map("id", s.get("id").getAsLong(), "strap_name", s.get("strap_name").getAsString(),
                    "strap_pic", url("files/" + n + "_band.png"), "style_pic", url("files/" + n + "_style.png"),
                    "pic", url("files/" + n + "_band.png"), "status", s.get("status").getAsInt());
            if (s.has("coupons_name")) {
                m.put("coupons_name", s.get("coupons_name").getAsString());
                m.put("coupons_amount", s.get("coupons_amount").getAsString());
                m.put("coupons_url", url("files/" + n + "_coupon.png"));
            }
            list.add(m);
        }
        return list;
    }

    private Object changeStrap(Map<String, String> q) throws Fail {
        int id = parseInt(q.get("strap_id"), -1);
        if (strap(id) == null) {
            throw new Fail(t(q, "表带不存在", "No such strap"), null);
        }
        strapOfWatch.put(need(q, "device_id", "未连接手表", "No watch connected"), id);
        return null;
    }

    private Object dialImg(Map<String, String> q) {
        JsonArray dials = content.getAsJsonArray("dials");
        JsonObject d = dials.get(0).getAsJsonObject();
        for (JsonElement e : dials) {
            if (e.getAsJsonObject().get("model").getAsString().equals(q.get("model"))) {
                d = e.getAsJsonObject();
            }
        }
        String n = "files/" + d.get("name").getAsString();
        int strapId = strapOfWatch.getOrDefault(q.getOrDefault("device_id", ""), 1);
        JsonObject s = strap(strapId);
        return map("dial_id", d.get("dial_id").getAsInt(), "model", parseInt(q.get("model"), d.get("model").getAsInt()),
                "watch_type", d.get("watch_type").getAsInt(), "imgurl", url(n + "_preview.png"),
                "band_url", url("files/" + s.get("name").getAsString() + "_band.png"), "none_imgurl", url(n + "_none.png"),
                "hour_url", url(n + "_hour.png"), "min_url", url(n + "_min.png"), "second_url", url(n + "_second.png"),
                "strap_id", strapId, "strap_pic", url("files/" + s.get("name").getAsString() + "_band.png"));
    }

    private Object advert() {
        JsonObject a = content.getAsJsonObject("advert");
        List<Map<String, Object>> list = new ArrayList<>();
        int show = a.get("is_show").getAsInt();
        if (show == 1) {
            String img = url("files/" + a.get("img").getAsString());
            list.add(map("title", a.get("title").getAsString(), "link", img, "img_url", img));
        }
        return map("is_show", show, "advertising", list);
    }

    // ---------------------------------------------------------------- versions and reports

    private Object appVersion(Map<String, String> q) {
        Map<String, Object> r = appReleases.get(q.getOrDefault("product_type", ""));
        if (r == null) {
            return map("version_num", 0, "version_name", "", "content", new ArrayList<>(), "pack_url", "", "hard_id", 0);
        }
        return r;
    }

    private Object firmware(Map<String, String> q) {
        String asked = q.getOrDefault("version_name", "");
        Map<String, Object> r = firmwares.get(q.getOrDefault("type", ""));
        if (r == null || r.get("version_name").equals(asked)) {
            return map("version_name", asked, "pack_url", "", "solid_id", 0);
        }
        return r;
    }

    private int threshold() {
        return content.get("battery_threshold").getAsInt();
    }

    private Object electricity(Map<String, String> q) throws Fail {
        int level = parseInt(q.get("electricity"), -1);
        if (level < 0 || level > 100) {
            throw new Fail(t(q, "电量无效", "Invalid battery level"), null);
        }
        Watch w = watches.computeIfAbsent(need(q, "unique_code", "未连接手表", "No watch connected"), k -> new Watch());
        w.level = level;
        w.time = System.currentTimeMillis();
        // The notice shows only on the first report at or below the threshold after being above
        // it. With a threshold of 20, the levels 25, 18, 15, 30, 19 give no, yes, no, no, yes.
        boolean show = level <= threshold() && !w.noticeShown;
        w.noticeShown = level <= threshold();
        return map("is_show", show ? 1 : 0, "title", show ? t(q, "手表电量低", "Watch battery low") : "",
                "content", show ? t(q, "手表电量仅剩" + level + "%, 已关闭震动以节省电量, 请尽快更换电池。",
                        "The watch battery is at " + level + "%. Vibration is off to save power; please replace the battery soon.") : "");
    }

    private Object setRanking(Map<String, String> q) throws Fail {
        String uid = q.get("uid");
        if (uid == null || parseLong(uid, -1) < 0) {
            throw new Fail(t(q, "请先登录", "Please log in first"), null);
        }
        long duration = parseLong(q.get("duration"), 0);
        Map<String, Object[]> today = ranking.computeIfAbsent(LocalDate.now().toString(), k -> new HashMap<>());
        Object[] old = today.get(uid);
        today.put(uid, new Object[]{q.getOrDefault("name", ""), Math.max(duration, old == null ? 0L : (Long) old[1])});
        return map("ranking", rank(uid));
    }

    private int rank(String uid) {
        Map<String, Object[]> today = ranking.getOrDefault(LocalDate.now().toString(), Collections.emptyMap());
        Object[] mine = today.get(uid);
        if (mine == null) {
            return 0;
        }
        int r = 1;
        for (Object[] o : today.values()) {
            // The rank is 1 plus the number of uids with a strictly longer duration today, so
            // equal durations share a rank.
            r += (Long) o[1] > (Long) mine[1] ? 1 : 0;
        }
        return r;
    }

    // ---------------------------------------------------------------- partner ("finger heart")

    private Object bindStatus(User u) {
        String phone = partner.get(u.mid);
        User other = phone == null ? null : users.get(phone);
        // 0 when this user named no phone, 1 when only this side asked, and 2 when the named
        // user's partner entry is this user's username.
        int status = phone == null ? 0 : other != null && u.username.equals(partner.get(other.mid)) ? 2 : 1;
        return map("bing_status", status, "phone", phone == null ? "" : phone);
    }

    private Object bindPartner(Map<String, String> q) throws Fail {
        User u = user(q.get("mid"), q);
        String phone = need(q, "phone", "请输入手机号", "Please enter a phone number");
        if (!validAccount(phone) || phone.equals(u.username)) {
            throw new Fail(t(q, "不能绑定该号码", "This number can't be bound"), null);
        }
        partner.put(u.mid, phone);
        Object status = bindStatus(u);
        post(phone, "push", t(q, u.username + " 请求与您绑定", u.username + " asks to pair with you"));
        return status;
    }

    private Object sendHeart(Map<String, String> q) throws Fail {
        User u = user(q.get("mid"), q);
        if (!Integer.valueOf(2).equals(((Map<?, ?>) bindStatus(u)).get("bing_status"))) {
            throw new Fail(t(q, "尚未与对方绑定", "Not paired yet"), null);
        }
        User other = users.get(partner.get(u.mid));
        hearts.add(new Object[]{u.mid, other.mid, LocalDate.now()});
        post(other.username, "push", t(q, u.username + " 给你比了个心", u.username + " sent you a heart"));
        return null;
    }

    private Object heartMonth(Map<String, String> q) throws Fail {
        User u = user(q.get("mid"), q);
        YearMonth month;
        try {
            month = YearMonth.parse(q.getOrDefault("date", ""));
        } catch (RuntimeException e) {
            throw new Fail(t(q, "日期无效", "Invalid date"), null);
        }
        LocalDate today = LocalDate.now();
        // For the current month, days are counted up to today; a future month gets no days; a past
        // month gets all of its days.
        int last = month.equals(YearMonth.from(today)) ? today.getDayOfMonth() : month.isAfter(YearMonth.from(today)) ? 0 : month.lengthOfMonth();
        List<Map<String, Object>> days = new ArrayList<>();
        int max = 0;
        for (int d = 1; d <= last; d++) {
            int n = 0;
            for (Object[] h : hearts) {
                n += h[1].equals(u.mid) && h[2].equals(month.atDay(d)) ? 1 : 0;
            }
            max = Math.max(max, n);
            days.add(map("day", d, "number", n));
        }
        return map("upper_limit", Math.max(10, max), "data", days);
    }

    // ---------------------------------------------------------------- server-only debug paths (_stub/...)

    private Object debug(String what, Map<String, String> q, HttpExchange ex) throws Fail, IOException {
        switch (what) {
            case "outbox":
                return outbox;
            case "codes":
                Map<String, Object> c = new LinkedHashMap<>();
                codes.forEach((k, v) -> c.put(k, map("code", v.code, "type", v.type, "created", v.created)));
                return c;
            case "reply": // an official reply to a feedback: feed_id, content, link
                for (Feed f : feeds) {
                    if (String.valueOf(f.feed_id).equals(q.get("feed_id"))) {
                        f.content = q.getOrDefault("content", "");
                        f.reply_link = q.getOrDefault("link", "");
                        f.unread = true;
                        return null;
                    }
                }
                throw new Fail("no such feed_id", null);
            case "release": // POST the file: kind=app&product_type=&version_num=&version_name=&content=a|b, or kind=firmware&type=&version_name=
                byte[] file = readAll(ex.getRequestBody(), MAX_UPLOAD);
                boolean app = "app".equals(q.get("kind"));
                String name = (app ? "app_" + q.get("version_num") + ".apk" : "fw_" + q.get("type") + "_"
                        + q.get("version_name").replaceAll("[^A-Za-z0-9.]", "_") + ".bin");
                Files.write(files.resolve(name), file);
                int id = nextId++;
                if (app) {
                    appReleases.put(q.get("product_type"), map("version_num", parseInt(q.get("version_num"), 0),
                            "version_name", q.get("version_name"), "content", q.getOrDefault("content", "").split("\\|"),
                            "pack_url", url("files/" + name), "hard_id", id));
                } else {
                    firmwares.put(q.get("type"), map("version_name", q.get("version_name"), "pack_url", url("files/" + name),
                            "solid_id", id));
                }
                return map("id", id, "url", url("files/" + name));
            case "advert": // is_show=1 or 0: the splash advert on or off
                content.getAsJsonObject("advert").addProperty("is_show", parseInt(q.get("is_show"), 0));
                return null;
            case "state":
                return map("users", users.size(), "friends", friends.size(), "send_records", sendRecords,
                        "feeds", feeds.size(), "login_feedback", loginFeedback, "watches", watches, "partners", partner,
                        "hearts", hearts.size(), "counters", counters, "device_tokens", deviceTokens,
                        "app_releases", appReleases, "firmwares", firmwares, "ranking", ranking);
            default:
                throw new Fail("unknown debug path " + what, null);
        }
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static long parseLong(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
