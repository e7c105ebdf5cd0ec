// Stand-in for the app's backend, which can't be had here: the response envelope {code, msg, success, data}.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class Envelope {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final String code;
    public final String msg;
    public final Object data;

    public Envelope(String code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Envelope ok(Object data) {
        return new Envelope("200", "成功", data);
    }

    public String toJson() {
        JsonObject o = new JsonObject();
        boolean success = "200".equals(code);
        o.addProperty("code", code);
        o.addProperty("msg", msg == null ? "" : msg);
        o.addProperty("success", success ? "true" : "false");
        if (success || data != null) {
            JsonElement d = data == null ? JsonNull.INSTANCE
                    : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
            o.add("data", d);
        }
        return GSON.toJson(o);
    }
}
