package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Aliyun OSS the app uploads pictures to (utils.OssUpload, with the OSS Android
 * SDK pointed at the server's base URL):
 * <ul>
 * <li>GET {@link #TOKEN_PATH}: STS credentials as the SDK's OSSAuthCredentialsProvider reads them
 * (StatusCode 200, AccessKeyId, AccessKeySecret, SecurityToken, Expiration in UTC, an hour ahead).</li>
 * <li>/{@link #BUCKET}/&lt;key&gt; (the SDK puts the bucket in the path for an IP endpoint): PUT
 * keeps the body in memory, GET gives it back, or 404 when there is none.</li>
 * </ul>
 * Signatures are not checked. Objects go on {@link BackendServer#reset()} and stop.
 */
final class OssRoutes {
    static final String TOKEN_PATH = "/app/oss/token";
    static final String BUCKET = "weltevan";
    static final String PREFIX = "/" + BUCKET + "/";

    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private OssRoutes() {
    }

    /** Whether the path is this stand-in's. */
    static boolean handles(String path) {
        return TOKEN_PATH.equals(path) || path.startsWith(PREFIX);
    }

    static void clear() {
        objects.clear();
    }

    static void serve(HttpExchange ex, String path) throws IOException {
        if (TOKEN_PATH.equals(path)) {
            token(ex);
            return;
        }
        String key = path.substring(PREFIX.length());
        String method = ex.getRequestMethod().toUpperCase(Locale.US);
        if ("PUT".equals(method)) {
            objects.put(key, BackendServer.readAll(ex.getRequestBody()));
            ex.sendResponseHeaders(200, -1);
        } else if ("GET".equals(method) && objects.containsKey(key)) {
            BackendServer.sendBytes(ex, 200, "application/octet-stream", objects.get(key));
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }

    private static void token(HttpExchange ex) throws IOException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject o = new JSONObject(true);
        o.put("StatusCode", 200);
        o.put("AccessKeyId", "STS.standin");
        o.put("AccessKeySecret", "standin-secret");
        o.put("SecurityToken", "standin-token-" + UUID.randomUUID());
        o.put("Expiration", f.format(new Date(System.currentTimeMillis() + 3600_000L)));
        BackendServer.send(ex, 200, "application/json;charset=UTF-8", o.toJSONString());
    }
}
