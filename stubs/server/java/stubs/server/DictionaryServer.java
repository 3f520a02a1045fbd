// Stand-in for the app's server: a small working replacement of RussianDictionaryServer
// and of the listening-audio host, own code written from the requests of net/ApiService.kt. It keeps
// users, vocabulary-book backups and feedback in a store folder, looks words up in the small
// dictionary of its data folder and builds the ten-part dictionary pack from it.
// Uses the JDK's HTTP server, Gson, zip4j 1.3.3 and sqlite-jdbc (for the pack's a.rus file).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start: {@code java -cp <gson,zip4j,sqlite-jdbc> stubs.server.DictionaryServer [port] [storeDir] [dataDir]}
 * (or the properties dictserver.port, dictserver.store, dictserver.data); port 0 takes a free port.
 * Tests: {@code DictionaryServer s = DictionaryServer.start(0, dir); ... s.baseUrl(); s.stop();}
 */
public final class DictionaryServer {
    static final String BASE = "/RussianDictionaryServer/";
    /** model/CategoryTable.kt's keys, the listening types of music/down. */
    static final List<String> LISTEN_KEYS = Arrays.asList("elszs", "sjtl", "news", "music", "hlbt", "xwz",
            "mryj", "qjdh", "gqzl", "rcyy", "syyd", "zysj", "eyys");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final byte[] NOT_FOUND = "not found".getBytes(StandardCharsets.UTF_8);

    static final class Word { int id; String indexword, word, translation, shuangyu, bianhua; int m; }

    static final class User {
        int id; String userName, nickName, money = "0", token, salt, pwd, app;
        int vip; long vipStart, vipEnd;
    }

    static final class Coll { int id, userId, words; String coll; long ctime; }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "dictionary-server");
        t.setDaemon(true);
        return t;
    });
    private final File store, data;
    private final Map<String, Word> words = new LinkedHashMap<>();   // headword -> entry
    private final Map<String, Word> forms = new HashMap<>();         // inflected form -> entry
    private final Map<String, byte[]> files = new HashMap<>();       // served under BASE + "files/"
    private final List<User> users;
    private final List<Coll> colls;
    private final List<Map<String, Object>> feedback;

    private DictionaryServer(int port, File store, File data) throws Exception {
        this.store = store;
        this.data = data;
        store.mkdirs();
        for (Word w : GSON.<List<Word>>fromJson(readData("dictionary.json"), new TypeToken<List<Word>>() { }.getType())) {
            words.put(w.indexword, w);
        }
        for (Word w : words.values()) for (String f : inflections(w)) forms.putIfAbsent(f, w);
        users = load("users.json", new TypeToken<List<User>>() { }.getType());
        colls = load("colls.json", new TypeToken<List<Coll>>() { }.getType());
        feedback = load("feedback.json", new TypeToken<List<Map<String, Object>>>() { }.getType());
        buildPack();
        File staticDir = new File(data, "files");
        if (staticDir.isDirectory()) {
            try (var paths = Files.walk(staticDir.toPath())) {
                for (var p : paths.filter(Files::isRegularFile).toList()) {
                    files.put(staticDir.toPath().relativize(p).toString().replace(File.separatorChar, '/'), Files.readAllBytes(p));
                }
            }
        }
        // The pictures and the update apk the data files name are generated placeholders.
        Matcher named = Pattern.compile("\"files/([^\"]+\\.(png|apk))\"").matcher(readData("app.json") + readData("params.json") + readData("banners.json"));
        while (named.find()) files.putIfAbsent(named.group(1), named.group(2).equals("png") ? png(named.group(1)) : apk(named.group(1)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static DictionaryServer start(int port, File storeDir) throws Exception {
        return start(port, storeDir, new File(System.getProperty("dictserver.data", "stubs/server/data")));
    }

    public static DictionaryServer start(int port, File storeDir, File dataDir) throws Exception {
        return new DictionaryServer(port, storeDir, dataDir);
    }

    public int port() { return http.getAddress().getPort(); }

    /** The app's base URL on this server, e.g. http://127.0.0.1:PORT/RussianDictionaryServer/ */
    public String baseUrl() { return hostUrl() + BASE; }

    /** The audio host (AudioUrlBuilder's baseUrl form, no trailing slash), e.g. http://127.0.0.1:PORT */
    public String hostUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("dictserver.port", "0"));
        String storeDir = args.length > 1 ? args[1] : System.getProperty("dictserver.store");
        File store = storeDir != null ? new File(storeDir) : Files.createTempDirectory("dictserver").toFile();
        File dataDir = new File(args.length > 2 ? args[2] : System.getProperty("dictserver.data", "stubs/server/data"));
        DictionaryServer server = start(port, store, dataDir);
        System.out.println(server.baseUrl() + "  (audio host " + server.hostUrl() + ", store " + store.getAbsolutePath() + ")");
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String flat = path.replaceAll("/{2,}", "/");   // a doubled slash counts as one
            if (ex.getRequestURI().getRawPath().toUpperCase().contains("%2F")) {   // as web servers do by default
                send(ex, 400, "text/plain", NOT_FOUND);
                return;
            }
            if (flat.startsWith("/app/listen/")) {
                String[] p = flat.substring("/app/listen/".length()).split("/");
                if (p.length == 2 && LISTEN_KEYS.contains(p[0]) && p[1].endsWith(".mp3")) {
                    // Every well-formed listening request gets silence instead of recorded audio.
                    // The length is 20 to 59 frames, picked by the file name's hash. For example,
                    // a name whose hashCode gives 0 mod 40 yields 20 frames of 417 bytes: 8340
                    // bytes, about half a second at 26 ms a frame.
                    send(ex, 200, "audio/mpeg", silentMp3(20 + Math.floorMod(p[1].hashCode(), 40)));
                } else send(ex, 404, "text/plain", NOT_FOUND);
            } else if (flat.startsWith(BASE + "files/")) {
                byte[] body = files.get(flat.substring(BASE.length() + "files/".length()));
                if (body == null) send(ex, 404, "text/plain", NOT_FOUND);
                else send(ex, 200, contentType(flat), body);
            } else if (path.startsWith(BASE)) {
                api(ex, path.substring(BASE.length()), params(ex));
            } else {
                send(ex, 404, "text/plain", NOT_FOUND);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { json(ex, 500, "server error: " + e, null); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String route, Map<String, String> q) throws Exception {
        String root = root(ex);
        if (route.startsWith("music/down/")) {
            String[] p = route.substring("music/down/".length()).split("/", -1);
            if (p.length == 4 && p[0].equals("limit")) p = Arrays.copyOfRange(p, 1, 4);
            if (p.length != 3 || !p[2].matches("\\d{1,9}")) { json(ex, 400, "参数错误", null); return; }
            String uid = p[0];
            if (!uid.matches("\\d{1,9}") || user(u -> u.id == Integer.parseInt(uid)) == null) { json(ex, 401, "用户不存在，请先登录", null); return; }
            if (p[1].equals("db")) json(ex, 200, "ok", encode(root + BASE + "files/pack/"));
            else if (LISTEN_KEYS.contains(p[1])) json(ex, 200, "ok", root + "/app/listen/" + p[1] + "/" + p[2] + ".mp3");
            else json(ex, 404, "没有该资源", null);
            return;
        }
        switch (route) {
            case "user/register": {
                String name = q.getOrDefault("userName", "").trim(), pwd = q.getOrDefault("pwd", "");
                if (name.isEmpty() || pwd.isEmpty()) { json(ex, 400, "用户名和密码不能为空", null); return; }
                synchronized (this) {
                    if (user(u -> u.userName.equalsIgnoreCase(name)) != null) { json(ex, 409, "用户名已存在", null); return; }
                    User u = new User();
                    u.id = users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                    u.userName = name;
                    u.nickName = q.getOrDefault("nickName", "").trim().isEmpty() ? name : q.get("nickName").trim();
                    u.app = q.get("app");
                    u.salt = UUID.randomUUID().toString();
                    u.pwd = hash(u.salt, pwd);
                    u.token = UUID.randomUUID().toString();
                    users.add(u);
                    save("users.json", users);
                    json(ex, 200, "注册成功", info(u));
                }
                return;
            }
            case "user/login": {
                String name = q.getOrDefault("username", "").trim(), pwd = q.getOrDefault("password", "");
                synchronized (this) {
                    User u = user(x -> x.userName.equalsIgnoreCase(name));
                    if (u == null || !u.pwd.equals(hash(u.salt, pwd))) { json(ex, 401, "用户名或密码错误", null); return; }
                    u.token = UUID.randomUUID().toString();
                    save("users.json", users);
                    json(ex, 200, "登录成功", info(u));
                }
                return;
            }
            case "user/retoken":
            case "user/vip":
            case "user/bcoll":
            case "user/fcoll":
            case "user/fcolls":
            case "user/fcollid":
                synchronized (this) { userApi(ex, route, q); }
                return;
            case "feedback/api/feedback/user":
            case "feedback/api/feedback/word/wrong": {
                boolean wrong = route.endsWith("wrong");
                String msg = q.getOrDefault(wrong ? "errormsg" : "msg", "").trim();
                if (msg.isEmpty()) { json(ex, 400, "内容不能为空", null); return; }
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("kind", wrong ? "word" : "user");
                for (String k : wrong ? new String[]{"key", "errormsg", "msg"} : new String[]{"msg", "addr", "type"}) f.put(k, q.getOrDefault(k, ""));
                f.put("time", System.currentTimeMillis());
                synchronized (this) {
                    feedback.add(f);
                    save("feedback.json", feedback);
                }
                json(ex, 200, "提交成功", "提交成功");
                return;
            }
            case "word/api/searchx": {
                String key = q.getOrDefault("key", "").toLowerCase(Locale.ROOT).replace("\u0301", "").replace("^", "").trim();
                Word w = words.containsKey(key) ? words.get(key) : forms.get(key);
                if (w == null) json(ex, 404, "未找到该单词", null);
                else json(ex, 200, "ok", encode(GSON.toJson(w)));
                return;
            }
            case "file/api/tts": {
                String key = q.getOrDefault("key", "").trim();
                if (key.isEmpty()) json(ex, 400, "参数错误", null);
                else send(ex, 200, "audio/mpeg", silentMp3(10 + Math.min(key.length(), 30)));
                return;
            }
            case "toolapp/version": {
                JsonElement app = JsonParser.parseString(readData("app.json")).getAsJsonObject().get(q.getOrDefault("tag", ""));
                if (app == null) json(ex, 404, "没有该应用", null);
                else json(ex, 200, "ok", absolute(app, root));
                return;
            }
            case "app/online/params":
                if (!q.getOrDefault("version", "").matches("-?\\d{1,9}")) json(ex, 400, "参数错误", null);
                else json(ex, 200, "ok", absolute(JsonParser.parseString(readData("params.json")), root));
                return;
            case "banner/api/list":
                json(ex, 200, "ok", absolute(JsonParser.parseString(readData("banners.json")), root));
                return;
            default:
                json(ex, 404, "no such api: " + route, null);
        }
    }

    /** The endpoints that take the session token; an unknown token answers 402. */
    private void userApi(HttpExchange ex, String route, Map<String, String> q) throws IOException {
        String token = q.getOrDefault("token", "");
        User u = token.isEmpty() ? null : user(x -> token.equals(x.token));
        if (u == null) { json(ex, 402, "登录已失效，请重新登录", null); return; }
        switch (route) {
            case "user/retoken":
                json(ex, 200, "ok", info(u));
                return;
            case "user/vip": {
                // VIP days are bought from the balance (money). It starts at 0 and nothing on this
                // server adds to it, so every purchase is refused and vip/vipEnd stay unset.
                double money;
                try { money = Double.parseDouble(q.getOrDefault("money", "")); } catch (NumberFormatException e) { money = 0; }
                if (!(money > 0)) json(ex, 400, "金额错误", null);
                else json(ex, 403, "余额不足（余额 " + u.money + " 元），请先充值", null);
                return;
            }
            case "user/bcoll": {
                String coll = q.getOrDefault("coll", "");
                int count;
                try {
                    if (!JsonParser.parseString(coll).isJsonObject()) throw new IllegalArgumentException();
                    count = Integer.parseInt(q.getOrDefault("words", ""));
                } catch (RuntimeException e) { json(ex, 400, "备份数据错误", null); return; }
                Coll c = new Coll();
                c.id = colls.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                c.userId = u.id;
                c.words = count;
                c.coll = coll;
                c.ctime = System.currentTimeMillis();
                colls.add(c);
                save("colls.json", colls);
                json(ex, 200, "备份成功", String.valueOf(c.id));
                return;
            }
            case "user/fcoll": {
                Coll last = null;
                for (Coll c : colls) if (c.userId == u.id && (last == null || c.ctime >= last.ctime)) last = c;
                if (last == null) json(ex, 404, "暂无备份", null);
                else json(ex, 200, "ok", bean(last));
                return;
            }
            case "user/fcolls": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = colls.size() - 1; i >= 0; i--) if (colls.get(i).userId == u.id) list.add(bean(colls.get(i)));
                json(ex, 200, "ok", list);
                return;
            }
            default: { // user/fcollid
                String id = q.getOrDefault("id", "");
                for (Coll c : colls) if (c.userId == u.id && String.valueOf(c.id).equals(id)) { json(ex, 200, "ok", bean(c)); return; }
                json(ex, 404, "备份不存在", null);
            }
        }
    }

    private User user(java.util.function.Predicate<User> p) {
        synchronized (this) { return users.stream().filter(p).findFirst().orElse(null); }
    }

    /** model/UserInfo.kt's fields; sysTime is the server's clock. */
    private static Map<String, Object> info(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id); m.put("userName", u.userName); m.put("nickName", u.nickName); m.put("money", u.money);
        m.put("token", u.token); m.put("vip", u.vip); m.put("vipStart", u.vipStart); m.put("vipEnd", u.vipEnd);
        m.put("sysTime", System.currentTimeMillis());
        return m;
    }

    /** model/CollBean.kt's fields. */
    private static Map<String, Object> bean(Coll c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id); m.put("coll", c.coll); m.put("words", c.words); m.put("ctime", c.ctime);
        return m;
    }

    // ---------------------------------------------------------------- http helpers

    /** The address the client reached this server at, else its own loopback address. */
    private String root(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null && host.matches("[A-Za-z0-9.\\-\\[\\]:]+") ? host : "127.0.0.1:" + port());
    }

    /** Data-file paths starting with files/ become URLs on this server. */
    private static JsonElement absolute(JsonElement e, String root) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive(root + BASE + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x, root));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), absolute(x.getValue(), root));
            return o;
        }
        return e;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), m);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            try (InputStream in = ex.getRequestBody()) { parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), m); }
        }
        return m;
    }

    private static void parseForm(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Every JSON answer is ResponseModel{errorCode, errorMsg, data}; 200 is success. */
    private static void json(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errorCode", code);
        r.put("errorMsg", msg);
        if (data != null) r.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- store and data

    private String readData(String name) throws IOException {
        File f = new File(data, name);
        if (f.isFile()) return Files.readString(f.toPath());
        try (InputStream in = DictionaryServer.class.getResourceAsStream("/stubs/server/data/" + name)) {
            if (in == null) throw new IOException("missing data file " + f.getAbsolutePath());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private <T> List<T> load(String name, Type type) throws IOException {
        File f = new File(store, name);
        List<T> list = f.isFile() ? GSON.fromJson(Files.readString(f.toPath()), type) : null;
        return list != null ? list : new ArrayList<>();
    }

    private void save(String name, Object value) throws IOException {
        File tmp = new File(store, name + ".tmp");
        Files.writeString(tmp.toPath(), GSON.toJson(value));
        Files.move(tmp.toPath(), new File(store, name).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private static String hash(String salt, String pwd) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Cyrillic forms of a word's change tables (bianhua), without stress marks, as TextFormatter reads them. */
    static List<String> inflections(Word w) {
        List<String> out = new ArrayList<>();
        if (w.bianhua == null) return out;
        for (String s : w.bianhua.replaceAll("<[^>]+>", "\n").replace("^", "").replace("\u0301", "").split("[\\s,，/]+")) {
            String f = s.trim().toLowerCase(Locale.ROOT);
            if (f.length() > 2 && f.matches("[\u0430-\u0451].*") && !f.equals(w.indexword) && !out.contains(f)) out.add(f);
        }
        return out;
    }

    // ---------------------------------------------------------------- the data's own encoding

    /** database/ByteScrambler.kt's textToBytes: every byte + 10, then interleaved by step 7. */
    static byte[] scramble(String text) {
        byte[] s = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < s.length; i++) s[i] = (byte) (s[i] + 10);
        byte[] out = s.clone();
        int block = s.length / 7;
        for (int i = 0; i < block; i++) for (int k = 0; k < 7; k++) out[i * 7 + k] = s[block * k + i];
        return out;
    }

    /** The wire form ByteScrambler.decode reads: Base64 (no line breaks) of the scrambled bytes. */
    static String encode(String text) {
        return Base64.getEncoder().encodeToString(scramble(text));
    }

    // ---------------------------------------------------------------- the dictionary pack

    /**
     * The pack util/PackDownloader.kt fetches: a zip4j split zip of xo.rus (the a.rus schema of
     * database/WordDatabase.kt at version 2) in exactly ten parts, xos.z01..xos.z09 and xos.zip.
     */
    private void buildPack() throws Exception {
        File dir = new File(store, "pack");
        if (dir.isDirectory()) for (File f : dir.listFiles()) f.delete();
        dir.mkdirs();
        File db = new File(dir, "xo.rus");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath()); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE a (b INTEGER PRIMARY KEY AUTOINCREMENT,c TEXT NOT NULL UNIQUE,d BLOB,e BLOB, f BLOB,g BLOB, h INTEGER)");
            st.execute("CREATE TABLE b (c INTEGER PRIMARY KEY AUTOINCREMENT, d TEXT NOT NULL UNIQUE, e BLOB)");
            st.execute("CREATE INDEX i_a_c ON a (c ASC)");
            st.execute("CREATE INDEX i_b_d ON b (d ASC)");
            st.execute("PRAGMA user_version = 2");
            c.setAutoCommit(false);
            try (PreparedStatement insertWord = c.prepareStatement("INSERT INTO a (c,d,e,f,g,h) VALUES (?,?,?,?,?,?)");
                 PreparedStatement insertForm = c.prepareStatement("INSERT OR REPLACE INTO b (d,e) VALUES (?,?)")) {
                for (Word w : words.values()) {
                    insertWord.setString(1, w.indexword);
                    insertWord.setBytes(2, scramble(w.word));
                    insertWord.setBytes(3, scramble(w.translation));
                    insertWord.setBytes(4, scramble(w.bianhua == null ? "" : w.bianhua));
                    insertWord.setBytes(5, scramble(w.shuangyu == null ? "" : w.shuangyu));
                    insertWord.setInt(6, w.m);
                    insertWord.executeUpdate();
                    for (String f : inflections(w)) {
                        insertForm.setString(1, f);
                        insertForm.setBytes(2, scramble(w.indexword));
                        insertForm.executeUpdate();
                    }
                }
            }
            // zip4j parts are at least 64 KB, so ten parts need over 576 KB: the file keeps that
            // size as free pages (the app also wants xo.rus above 100000 bytes).
            st.execute("CREATE TABLE p (x BLOB)");
            try (PreparedStatement p = c.prepareStatement("INSERT INTO p VALUES (zeroblob(?))")) {
                p.setInt(1, 720 * 1024);
                p.executeUpdate();
            }
            st.execute("DROP TABLE p");
            c.commit();
        }
        ZipParameters zp = new ZipParameters();
        zp.setCompressionMethod(Zip4jConstants.COMP_STORE);
        long split = Math.max(65536, db.length() / 10 + 4096);
        new ZipFile(new File(dir, "xos.zip")).createZipFile(db, zp, true, split);
        db.delete();
        for (int i = 1; i <= 10; i++) {
            String name = i == 10 ? "xos.zip" : "xos.z0" + i;
            File part = new File(dir, name);
            if (!part.isFile()) throw new IllegalStateException("pack has no part " + name);
            files.put("pack/" + name, Files.readAllBytes(part.toPath()));
        }
        if (new File(dir, "xos.z10").exists()) throw new IllegalStateException("pack has more than ten parts");
    }

    // ---------------------------------------------------------------- generated placeholder files

    /** MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono frames with empty side info: silence, ~26 ms a frame. */
    static byte[] silentMp3(int frames) {
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            out[i * 417] = (byte) 0xFF; out[i * 417 + 1] = (byte) 0xFB; out[i * 417 + 2] = (byte) 0x90; out[i * 417 + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** A small banner picture: a coloured field with a few stripes, the colour taken from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(360, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode(), 360) / 360f, 0.45f, 0.85f));
        g.fillRect(0, 0, 360, 120);
        g.setColor(Color.WHITE);
        for (int i = 0; i < 3; i++) g.fillRect(24, 30 + i * 24, 312 - i * 90, 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update apk: a zip with a note, not an installable package (over the 1000 bytes DownService wants). */
    static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Placeholder update package " + name + " served by the stand-in dictionary server.\n")
                    .repeat(24).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
