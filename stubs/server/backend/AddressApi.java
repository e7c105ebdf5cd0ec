// Stand-in for the app's backend, which can't be had here: delivery addresses per user, exactly one of them default.
// Table "addresses": id, user_id, user_name, user_mobile, user_area, user_addr, is_default ("1"/"0").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class AddressApi {
    private AddressApi() {
    }

    static void register(BackendServer s) {
        s.route("user/listUserAddress", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            List<JsonObject> rows = st.where("addresses", "user_id", uid);
            JsonArray out = new JsonArray();
            for (JsonObject a : rows) {
                if ("1".equals(Store.str(a, "is_default"))) {
                    out.add(view(a));
                }
            }
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (!"1".equals(Store.str(rows.get(i), "is_default"))) {
                    out.add(view(rows.get(i)));
                }
            }
            return out;
        });
        s.route("user/saveUserAddress", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            JsonObject a = new JsonObject();
            a.addProperty("id", st.newId("addresses"));
            a.addProperty("user_id", uid);
            fill(a, r);
            a.addProperty("is_default", "0");
            st.table("addresses").add(a);
            setDefault(st, uid, a, "1".equals(r.p("is_default")));
            return null;
        });
        s.route("user/updateUserAddress", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            JsonObject a = own(st, uid, r.need("id"));
            fill(a, r);
            setDefault(st, uid, a, "1".equals(r.p("is_default")));
            return null;
        });
        s.route("user/deleteUserAddress", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            Set<String> ids = new HashSet<>(Arrays.asList(r.need("id").split("\\s*,\\s*")));
            List<JsonObject> gone = new ArrayList<>();
            for (JsonObject a : st.where("addresses", "user_id", uid)) {
                if (ids.contains(Store.str(a, "id"))) {
                    gone.add(a);
                }
            }
            if (gone.isEmpty()) {
                throw new ApiError("地址不存在");
            }
            st.table("addresses").removeAll(gone);
            List<JsonObject> left = st.where("addresses", "user_id", uid);
            if (!left.isEmpty() && defaultOf(st, uid) == null) {
                left.get(left.size() - 1).addProperty("is_default", "1");
            }
            return null;
        });
    }

    /** The user's default address row, or null when the user has none. */
    static JsonObject defaultOf(Store st, String userId) {
        for (JsonObject a : st.where("addresses", "user_id", userId)) {
            if ("1".equals(Store.str(a, "is_default"))) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject own(Store st, String uid, String id) {
        JsonObject a = st.find("addresses", "id", id);
        if (a == null || !uid.equals(Store.str(a, "user_id"))) {
            throw new ApiError("地址不存在");
        }
        return a;
    }

    private static void fill(JsonObject a, Req r) {
        String name = r.p("user_name", "").trim();
        String mobile = r.p("user_mobile", "").trim();
        String area = r.p("user_area", "").trim();
        String addr = r.p("user_addr", "").trim();
        if (name.isEmpty()) {
            throw new ApiError("请输入收货人姓名");
        }
        if (!mobile.matches("\\d{11}")) {
            throw new ApiError("手机号码格式错误");
        }
        if (area.isEmpty()) {
            throw new ApiError("请选择所在地区");
        }
        if (addr.isEmpty()) {
            throw new ApiError("请输入详细地址");
        }
        a.addProperty("user_name", name);
        a.addProperty("user_mobile", mobile);
        a.addProperty("user_area", area);
        a.addProperty("user_addr", addr);
    }

    /** Keeps exactly one default: the asked one, else the existing one, else this address. */
    private static void setDefault(Store st, String uid, JsonObject a, boolean wanted) {
        List<JsonObject> rows = st.where("addresses", "user_id", uid);
        if (wanted) {
            for (JsonObject o : rows) {
                o.addProperty("is_default", o == a ? "1" : "0");
            }
            return;
        }
        if ("1".equals(Store.str(a, "is_default"))) {
            // the default was switched off: hand it to the newest other address, if any
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.get(i) != a) {
                    a.addProperty("is_default", "0");
                    rows.get(i).addProperty("is_default", "1");
                    return;
                }
            }
            return;
        }
        if (defaultOf(st, uid) == null) {
            a.addProperty("is_default", "1");
        }
    }

    private static JsonObject view(JsonObject a) {
        return Store.copy(a, "id", "user_name", "user_mobile", "user_area", "user_addr", "is_default");
    }
}
