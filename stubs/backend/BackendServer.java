package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's server (the one behind RndApplication.serverUrl and the ApiType paths).
 * It answers every ApiType path on 127.0.0.1 with form-encoded POST in and JSON out, in the
 * envelope ResponseResult reads: {"status":"1000","message":"success","datas":...}, or another
 * status with a Chinese message for business errors. State lives in {@link Store}, seeded from
 * backend/seed.json; the routes are in {@link AccountRoutes}, {@link CatalogRoutes} and
 * {@link PlayRoutes}, those of the older screens and the friends module in {@link MineRoutes},
 * {@link ContentRoutes}, {@link WishRoutes} and {@link FriendRoutes}, and the live chat relay in
 * {@link ChatRelay}.
 *
 * Besides /app/..., it serves /cdn/... (an uploaded picture, else a small PNG for any image path;
 * an HLS playlist for .m3u8), plain HTML for the share, agreement and campaign (/subject/...)
 * pages, and test hooks: POST /__reset reloads the seed, GET /__sms?phone= gives the last SMS code
 * sent to a phone, GET /__state dumps the store. It also stands in for the OSS the app uploads
 * pictures to ({@link OssRoutes}: STS credentials at /app/oss/token, objects put and got under
 * /weltevan/).
 *
 * Alone: {@code java -cp <fastjson>:<Java-WebSocket>:<classes> backend.BackendServer 8080}.
 * From tests: {@code String base = BackendServer.start(0); ... BackendServer.stop();}
 */
public final class BackendServer {

    /** A route: builds the reply's "datas" from the request, or throws {@link Fail}. */
    interface Handler {
        Object handle(Req q);
    }

    /** A business error: any status but "1000", with the message the app shows. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }

        Fail(String message) {
            this("1001", message);
        }
    }

    /** One request: its form and query parameters, and the store. */
    static final class Req {
        final Store s;
        final Map<String, String> p;

        Req(Store s, Map<String, String> p) {
            this.s = s;
            this.p = p;
        }

        /** The first non-empty value among the keys (callers spell some keys several ways). */
        String s(String... keys) {
            for (String k : keys) {
                String v = p.get(k);
                if (v != null && !v.isEmpty() && !"null".equals(v)) {
                    return v;
                }
            }
            return null;
        }

        /** Like {@link #s} but a missing value is a business error. */
        String need(String... keys) {
            String v = s(keys);
            if (v == null) {
                throw new Fail("1001", "参数错误");
            }
            return v;
        }

        int i(String key, int def) {
            String v = s(key);
            if (v == null) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /**
         * Who is asking: the user id under any of its spellings, or the device for a guest (the
         * app has no session; logged-out users are keyed by deviceId).
         */
        String who() {
            String u = s("userId", "userid", "memberId");
            if (u != null) {
                return u;
            }
            String d = s("deviceId");
            return d == null ? "" : "dev:" + d;
        }

        /** The logged-in user, or a business error asking to log in. */
        JSONObject user() {
            JSONObject u = s.get("users", s("userId", "userid", "memberId", "id"));
            if (u == null) {
                throw new Fail("1006", "请先登录");
            }
            return u;
        }

        /** The page of the list asked for by pageNo (1-based) and pageSize (20), or all of it. */
        <T> List<T> page(List<T> list) {
            if (s("pageNo") == null && s("pageSize") == null) {
                return list;
            }
            int no = Math.max(1, i("pageNo", 1));
            int size = Math.max(1, i("pageSize", 20));
            long from = (long) (no - 1) * size;
            if (from >= list.size()) {
                return new ArrayList<>();
            }
            return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
        }
    }

    private static HttpServer http;
    private static ChatRelay relay;
    static volatile Store store;
    private static String address;
    private static final Map<String, Handler> routes = new HashMap<>();
    private static ExecutorService pool;

    private BackendServer() {
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String base = start(port);
        System.out.println("backend stand-in on " + base + " (chat relay on ws://127.0.0.1:"
                + relay.getPort() + ChatRelay.PATH + ")");
        System.out.println("point the app at it with -Dweltevan.server=" + base);
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port) with the seed loaded, plus the chat
     * relay on a free port; returns the base URL, e.g. "http://127.0.0.1:41234". Starting again
     * while running returns the running address.
     */
    public static synchronized String start(int port) throws IOException {
        if (http != null) {
            return address;
        }
        store = Store.load();
        routes.clear();
        AccountRoutes.register(routes);
        CatalogRoutes.register(routes);
        PlayRoutes.register(routes);
        MineRoutes.register(routes);
        ContentRoutes.register(routes);
        WishRoutes.register(routes);
        FriendRoutes.register(routes);
        relay = ChatRelay.startOnFreePort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        http = server;
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        return address;
    }

    /** Stops the server and the relay; the next start loads the seed afresh. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
        if (relay != null) {
            relay.shutdown();
            relay = null;
        }
        address = null;
        OssRoutes.clear();
    }

    /** The running server's base URL, or null. */
    public static synchronized String address() {
        return address;
    }

    /** The port bound, or -1 when stopped. */
    public static synchronized int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The last SMS code sent to the phone (tests read it instead of a text message). */
    public static String smsCode(String phone) {
        Store s = store;
        if (s == null) {
            return null;
        }
        synchronized (s) {
            JSONObject o = s.first("smsCodes", x -> phone != null && phone.equals(x.getString("phone")));
            return o == null ? null : o.getString("code");
        }
    }

    /** Puts the seed back, dropping every write. */
    public static void reset() {
        Store fresh = Store.load();
        synchronized (BackendServer.class) {
            store = fresh;
        }
        OssRoutes.clear();
    }

    /** The address the live chat room connects to: the relay's, ending in "/" for the room id. */
    static String messageServer() {
        ChatRelay r = relay;
        return "ws://127.0.0.1:" + (r == null ? 0 : r.getPort()) + ChatRelay.PATH;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : address;
            if (OssRoutes.handles(path)) {
                OssRoutes.serve(ex, path);
            } else if (path.startsWith("/cdn/")) {
                serveCdn(ex, path);
            } else if (path.startsWith("/__")) {
                serveHook(ex, path, base);
            } else if (routes.containsKey(path)) {
                serveApi(ex, path, base);
            } else if (path.startsWith("/app/")) {
                send(ex, 404, "application/json;charset=UTF-8",
                        envelope("1004", "接口不存在", null, base));
            } else {
                servePage(ex, path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    "{\"status\":\"1003\",\"message\":\"网络错误，请重试\"}");
        } finally {
            ex.close();
        }
    }

    private static void serveApi(HttpExchange ex, String path, String base) throws IOException {
        Map<String, String> params = params(ex);
        Store s = store;
        String body;
        synchronized (s) {
            Req q = new Req(s, params);
            try {
                Object datas = routes.get(path).handle(q);
                body = envelope("1000", "success", datas, base);
            } catch (Fail f) {
                body = envelope(f.status, f.getMessage(), null, base);
            }
        }
        send(ex, 200, "application/json;charset=UTF-8", body);
    }

    /** The reply envelope; store paths under /cdn/ and /subject/ become absolute URLs on the way out. */
    static String envelope(String status, String message, Object datas, String base) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("message", message);
        if (datas != null) {
            o.put("datas", absolute(datas instanceof Map || datas instanceof Collection ? datas : JSON.toJSON(datas), base));
        }
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static Object absolute(Object v, String base) {
        if (v instanceof String) {
            String str = (String) v;
            return (str.startsWith("/cdn/") || str.startsWith("/subject/")) && base != null ? base + str : str;
        }
        if (v instanceof Map) {
            JSONObject out = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                out.put(String.valueOf(e.getKey()), absolute(e.getValue(), base));
            }
            return out;
        }
        if (v instanceof Collection) {
            JSONArray out = new JSONArray();
            for (Object o : (Collection<?>) v) {
                out.add(absolute(o, base));
            }
            return out;
        }
        return v;
    }

    private static void serveHook(HttpExchange ex, String path, String base) throws IOException {
        Map<String, String> p = params(ex);
        String body;
        if ("/__reset".equals(path)) {
            reset();
            body = envelope("1000", "success", null, base);
        } else if ("/__sms".equals(path)) {
            String code = smsCode(p.get("phone"));
            body = code == null ? envelope("1001", "没有验证码", null, base)
                    : envelope("1000", "success", Collections.singletonMap("code", code), base);
        } else if ("/__state".equals(path)) {
            Store s = store;
            synchronized (s) {
                body = envelope("1000", "success", s.dump(), base);
            }
        } else {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        send(ex, 200, "application/json;charset=UTF-8", body);
    }

    /** /cdn/: an uploaded picture, else every image path gets a small solid PNG, .m3u8 a short VOD playlist, .apk a stub. */
    private static void serveCdn(HttpExchange ex, String path) throws IOException {
        String lower = path.toLowerCase();
        Store s = store;
        JSONObject upload;
        synchronized (s) {
            upload = s.first("uploads", u -> path.equals(u.getString("path")));
        }
        if (upload != null) {
            sendBytes(ex, 200, "image/png", java.util.Base64.getDecoder().decode(upload.getString("data")));
        } else if (lower.endsWith(".m3u8")) {
            String stem = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n"
                    + "#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n" + stem + "-0.ts\n#EXT-X-ENDLIST\n");
        } else if (lower.endsWith(".ts") || lower.endsWith(".apk") || lower.endsWith(".mp4")) {
            sendBytes(ex, 200, "application/octet-stream", new byte[188]);
        } else {
            sendBytes(ex, 200, "image/png", png(path.hashCode()));
        }
    }

    /** The H5 pages the app opens in a web view: share pages, the agreement, the apply form, campaigns. */
    private static void servePage(HttpExchange ex, String path) throws IOException {
        String title;
        if (path.startsWith("/show/")) {
            title = "节目分享";
        } else if (path.startsWith("/live/share/")) {
            title = "直播分享";
        } else if (path.startsWith("/playback/share/")) {
            title = "回放分享";
        } else if (path.startsWith("/apply/master")) {
            title = "频道申请协议";
        } else if (path.startsWith("/subject/")) {
            title = "专题活动";
        } else if (path.endsWith("agreement")) {
            title = "用户服务协议";
        } else if ("/".equals(path)) {
            title = "后台替身";
        } else {
            send(ex, 404, "text/plain;charset=UTF-8", "not found");
            return;
        }
        send(ex, 200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + path
                + "</p></body></html>");
    }

    /** Form fields from the query and the body (url-encoded, or multipart with its files). */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, p);
        }
        byte[] raw = readAll(ex.getRequestBody());
        if (raw.length > 0) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(raw, StandardCharsets.UTF_8);
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(new String(raw, StandardCharsets.ISO_8859_1), type, p);
            } else if (type != null && type.toLowerCase().contains("json")) {
                JSONObject o = JSON.parseObject(text);
                for (Map.Entry<String, Object> e : o.entrySet()) {
                    p.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            } else {
                parseForm(text, p);
            }
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            p.put(k, v);
        }
    }

    private static void parseMultipart(String body, String type, Map<String, String> p) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            // a file's value is its bytes, one char each (ISO-8859-1); a text value is UTF-8
            boolean file = part.substring(0, head).contains("filename=");
            p.put(key, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        sendBytes(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A 48x48 PNG of one soft colour picked from the seed, so each image path shows its own. */
    static byte[] png(int seed) {
        int w = 48;
        int h = 48;
        int r = 120 + ((seed >> 16) & 0x7f);
        int g = 120 + ((seed >> 8) & 0x7f);
        int b = 120 + (seed & 0x7f);
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
