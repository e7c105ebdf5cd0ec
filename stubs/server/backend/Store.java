// Stand-in for the app's backend, which can't be had here: the in-memory tables, seeded from data.json (+ data2.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private long nextId = 1;
    private final List<String> requests = new ArrayList<>();

    public Store() {
        reset();
    }

    /** Back to the seeded state (tests start each case from it). */
    public synchronized void reset() {
        tables.clear();
        requests.clear();
        nextId = 1;
        load("/backend/data.json", true);
        load("/backend/data2.json", false);
    }

    private void load(String resource, boolean required) {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            if (required) {
                throw new IllegalStateException("missing seed " + resource);
            }
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    JsonObject o = row.getAsJsonObject();
                    rows.add(o);
                    for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                        if ((f.getKey().equals("id") || f.getKey().endsWith("_id")) && f.getValue().isJsonPrimitive()) {
                            try {
                                long v = Long.parseLong(f.getValue().getAsString());
                                if (v < 1_000_000_000L) {
                                    nextId = Math.max(nextId, v + 1);
                                }
                            } catch (NumberFormatException ignored) {
                                // not numeric
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad seed " + resource + ": " + e, e);
        }
    }

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    public synchronized JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : table(table)) {
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        if (value == null) {
            return out;
        }
        for (JsonObject o : table(table)) {
            if (value.equals(str(o, field))) {
                out.add(o);
            }
        }
        return out;
    }

    public synchronized JsonObject get(String table, String field, String value, String notFoundMsg) {
        JsonObject o = find(table, field, value);
        if (o == null) {
            throw new ApiError(notFoundMsg);
        }
        return o;
    }

    public synchronized String newId(String table) {
        long id = nextId;
        for (JsonObject o : table(table)) {
            try {
                id = Math.max(id, Long.parseLong(str(o, "id")) + 1);
            } catch (NumberFormatException | NullPointerException ignored) {
                // no numeric id
            }
        }
        nextId = id + 1;
        return String.valueOf(id);
    }

    public JsonObject user(Req r) {
        String id = r.p("user_id");
        JsonObject u = id == null || id.isEmpty() ? null : find("users", "user_id", id);
        if (u == null) {
            throw new ApiError("请先登录");
        }
        return u;
    }

    /** Each request's method and URL, as it came in (tests read what travelled in the URL). */
    public synchronized void record(String requestLine) {
        requests.add(requestLine);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void log(String msg) {
        System.out.println("[backend] " + msg);
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /** The string value of a field, or null when absent/null. */
    public static String str(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static JsonObject copy(JsonObject o, String... fields) {
        JsonObject c = new JsonObject();
        if (fields.length == 0) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                c.add(e.getKey(), dup(e.getValue()));
            }
            return c;
        }
        for (String f : fields) {
            if (o.has(f)) {
                c.add(f, dup(o.get(f)));
            }
        }
        return c;
    }

    /** A deep copy of a JSON value. */
    public static JsonElement dup(JsonElement e) {
        return new JsonParser().parse(e.toString());
    }

    /** A time as the app shows it, "yyyy-MM-dd HH:mm:ss". */
    public static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    /** A money amount with two decimals, e.g. "29.90". */
    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
