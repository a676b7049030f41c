package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-memory state of the stand-in for the app's server: one list of JSON objects per kind
 * (users, channels, albums, videos, comments, follows, ...), seeded from backend/seed.json. The
 * seed's "config" object holds the single values (audit flag, app version, notice, ...). Callers
 * lock the store while they read or write it, so each write shows in the next read.
 *
 * In the seed a string like "@-3d" or "@+1d2h" (one sign for all parts) is a time relative to
 * the moment the seed is loaded: starttime/endtime/beginTime/endTime become epoch milliseconds, other keys
 * "yyyy-MM-dd HH:mm:ss".
 */
final class Store {
    static final String RESOURCE = "backend/seed.json";
    static final String FILE = "stubs/backend/seed.json";
    private static final Pattern REL = Pattern.compile("@([+-])((\\d+[dhm])+)");
    private static final Pattern REL_PART = Pattern.compile("(\\d+)([dhm])");

    final Map<String, List<JSONObject>> kinds = new LinkedHashMap<>();
    JSONObject config = new JSONObject();
    final long loadedAt = System.currentTimeMillis();
    private long nextId = 100000;

    /** Reads the seed from the class path, or from stubs/backend/seed.json under the working dir. */
    static Store load() {
        String text;
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            if (in != null) {
                text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
            } else {
                Path p = Paths.get(FILE);
                if (!Files.exists(p)) {
                    throw new IllegalStateException("seed not found: classpath " + RESOURCE + " or " + p.toAbsolutePath());
                }
                text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed", e);
        }
        Store s = new Store();
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if ("config".equals(e.getKey())) {
                s.config = (JSONObject) s.resolve(e.getValue(), null);
            } else if (e.getValue() instanceof JSONArray) {
                List<JSONObject> list = s.all(e.getKey());
                for (Object o : (JSONArray) e.getValue()) {
                    list.add((JSONObject) s.resolve(o, null));
                }
            }
        }
        return s;
    }

    private Object resolve(Object v, String key) {
        Matcher rel = v instanceof String ? REL.matcher((String) v) : null;
        if (rel != null && rel.matches()) {
            long t = loadedAt;
            Matcher m = REL_PART.matcher(rel.group(2));
            while (m.find()) {
                long n = Long.parseLong(m.group(1)) * ("d".equals(m.group(2)) ? 86400000L
                        : "h".equals(m.group(2)) ? 3600000L : 60000L);
                t += "-".equals(rel.group(1)) ? -n : n;
            }
            t = t / 60000L * 60000L;
            if ("starttime".equals(key) || "endtime".equals(key) || "beginTime".equals(key) || "endTime".equals(key)) {
                return t;
            }
            return format(t);
        }
        if (v instanceof JSONObject) {
            JSONObject in = (JSONObject) v;
            JSONObject out = new JSONObject(true);
            for (Map.Entry<String, Object> e : in.entrySet()) {
                out.put(e.getKey(), resolve(e.getValue(), e.getKey()));
            }
            return out;
        }
        if (v instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (Object o : (JSONArray) v) {
                out.add(resolve(o, key));
            }
            return out;
        }
        return v;
    }

    static String format(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    /** The live list of a kind (created empty on first use). */
    List<JSONObject> all(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    JSONObject get(String kind, String id) {
        if (id == null) {
            return null;
        }
        for (JSONObject o : all(kind)) {
            if (id.equals(o.getString("id"))) {
                return o;
            }
        }
        return null;
    }

    JSONObject first(String kind, Predicate<JSONObject> p) {
        for (JSONObject o : all(kind)) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    List<JSONObject> filter(String kind, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all(kind)) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Records of a kind whose key equals the value. */
    List<JSONObject> where(String kind, String key, String value) {
        return filter(kind, o -> value != null && value.equals(o.getString(key)));
    }

    int count(String kind, Predicate<JSONObject> p) {
        int n = 0;
        for (JSONObject o : all(kind)) {
            if (p.test(o)) {
                n++;
            }
        }
        return n;
    }

    /** Adds a record, giving it an id and a createDate when it has none. */
    JSONObject add(String kind, JSONObject o) {
        if (o.getString("id") == null) {
            o.put("id", newId());
        }
        if (o.getString("createDate") == null) {
            o.put("createDate", now());
        }
        all(kind).add(o);
        return o;
    }

    int remove(String kind, Predicate<JSONObject> p) {
        int n = 0;
        for (Iterator<JSONObject> it = all(kind).iterator(); it.hasNext(); ) {
            if (p.test(it.next())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    /** The whole state, for the /__state hook. */
    JSONObject dump() {
        JSONObject o = new JSONObject(true);
        o.put("config", config);
        for (Map.Entry<String, List<JSONObject>> e : kinds.entrySet()) {
            o.put(e.getKey(), e.getValue());
        }
        return o;
    }

    /** A copy sorted by the key, descending, reading numbers where the values are numbers. */
    static List<JSONObject> sortedDesc(List<JSONObject> in, String key) {
        List<JSONObject> out = new ArrayList<>(in);
        out.sort(Comparator.comparingDouble((JSONObject o) -> num(o.get(key))).reversed());
        return out;
    }

    /** A copy sorted by the key as text, newest (largest) first; for dates. */
    static List<JSONObject> newestFirst(List<JSONObject> in, String key) {
        List<JSONObject> out = new ArrayList<>(in);
        out.sort((a, b) -> String.valueOf(b.get(key)).compareTo(String.valueOf(a.get(key))));
        return out;
    }

    static double num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v == null) {
            return 0;
        }
        try {
            return Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
